/*
 * Turns any throwable into a result of type T, or throws.
 */
package sync

interface ErrorHandler<out T> {
    fun onError(throwable: Throwable): T
}
