/*
 * Passes a success body through unchanged, throwing a RuntimeException when it is null.
 */
package sync

class NonNullMapper<T : Any> : ResponseMapper<T?, T> {
    override fun onSuccess(input: T?): T = input ?: throw RuntimeException("Non-null value expected")
}
