package sync

import retrofit2.Response

/**
 * A call that runs synchronously and returns the raw Retrofit response.
 */
interface Executable<T> {
    fun execute(): Response<T>
}
