/*
 * Maps any successful response to a remote-model result with no payload and the success flag set.
 */
package sync

import app.network.SyncResult
import net.cydalio.models.remoteModels.RemoteModel

class EmptyResultMapper<T: Any, RM: RemoteModel<*>>(private val remoteModel: RM): ResponseMapper<Any?, SyncResult.RemoteModelResult<T, RM>> {
    override fun onSuccess(input: Any?) = SyncResult.RemoteModelResult(null, remoteModel, true)

}
