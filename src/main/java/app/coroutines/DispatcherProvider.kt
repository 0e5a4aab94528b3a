/*
 * Declares the main, IO, default and unconfined dispatcher getters that implementations supply to
 * callers.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun main(): CoroutineDispatcher
    fun io(): CoroutineDispatcher
    fun defaultDispatcher(): CoroutineDispatcher
    fun unconfined(): CoroutineDispatcher
}
