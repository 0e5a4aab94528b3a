/*
 * Declares a single-method interface that produces a Retrofit Response synchronously.
 */
package sync

import retrofit2.Response

fun interface Executable<T> {
    fun execute(): Response<T>
}
