package sync

import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import retrofit2.Response

/**
 * Keeps the remote model beside the call factory so that error handling can report which model
 * failed.
 */
class WrappedApiCall<T : Any>(private val remoteModel: RemoteModel<*>,
                              private val call: (Executable<T>) -> Call<T>) :
        Executable<T> {
    /**
     * Passes itself to the factory and runs the produced Call synchronously, blocking the current
     * thread.
     */
    override fun execute(): Response<T> = call(this).execute()
}
