package sync

import retrofit2.Call
import retrofit2.Response

/**
 * An API call that is built and run only when executed; the builder gets this executable as its
 * receiver.
 */
class DeferredCall<T>(private val call: Executable<T>.() -> Call<T>) : Executable<T> {
    override fun execute(): Response<T> = call(this).execute()
}
