/*
 * Maps an input of type T, such as a response body, to a result of type R.
 */
package sync

interface ResponseMapper<in T, out R> {
    fun onSuccess(input: T): R
}
