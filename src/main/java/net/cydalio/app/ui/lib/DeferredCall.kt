/*
 * Holds an input and a transform, and applies the transform to that input each time get is called.
 */
package net.cydalio.app.ui.lib

class DeferredCall<T, R> constructor(private val input: T, private val func: Transform<T, R>) {
    fun get(): R {
        return func.apply(input)
    }

    interface Transform<in T, out R> {
        fun apply(input: T): R
    }
}
