/*
 * Single-method interface, so a Kotlin lambda can implement it.
 */
package net.cydalio.app.lib

fun interface ValueSupplier<out T> {
    fun getValue(): T
}
