package net.cydalio.app.lib

import java.util.Currency

/**
 * The options of the currency list: every ISO 4217 code the platform knows, in alphabetical order.
 */
object ListOptions {
    fun all(): List<String> = Currency.getAvailableCurrencies().map { it.currencyCode }.sorted()
}
