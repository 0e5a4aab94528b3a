package sync

import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import retrofit2.Response

/**
 * Keeps the remote model beside the call factory so that error handling can report which model
 * failed.
 */
class WrappedApiCall<T>(private val remoteModel: RemoteModel<*>,
                              private val call: () -> Call<T>) :
        Executable<T> {
    /**
     * Runs the Call the factory produces synchronously, blocking the current
     * thread.
     */
    override fun execute(): Response<T> = call().execute()
}
