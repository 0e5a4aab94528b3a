package net.cydalio.app.lib

import java.util.Currency

/**
 * The currency options a project can pick from: every ISO 4217 code the runtime knows, sorted.
 */
object ListOptions {
    fun all(): List<String> = Currency.getAvailableCurrencies().map { it.currencyCode }.sorted()
}
