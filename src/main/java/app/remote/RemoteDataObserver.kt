/*
 * Receives a sync result and saves the remote data it carries.
 */
package app.remote

import app.network.SyncResult
import net.cydalio.models.remoteModels.RemoteModel

interface RemoteDataObserver<M, RM: RemoteModel<*>> {
    fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<out M, out RM>)
}
