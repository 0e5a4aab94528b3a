/*
 * Forwards each successful response to accept, whose empty body discards it.
 */
package sync

class ValueCallback<T> : ResponseMapper<T, Unit> {
    fun accept(value: T) {

    }

    override fun onSuccess(response: T) {
        accept(response as T)
    }
}
