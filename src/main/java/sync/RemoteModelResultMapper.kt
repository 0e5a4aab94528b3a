/*
 * Wraps a successful response body, possibly null, with its source remote model in a result marked
 * successful.
 */
package sync

import app.network.SyncResult
import net.cydalio.models.remoteModels.RemoteModel

class RemoteModelResultMapper<T, RM : RemoteModel<*>>(private val remoteModel: RM): ResponseMapper<T?, SyncResult.RemoteModelResult<T, RM>> {
    override fun onSuccess(input: T?): SyncResult.RemoteModelResult<T, RM> {
        return SyncResult.RemoteModelResult(input, remoteModel, true)
    }

}
