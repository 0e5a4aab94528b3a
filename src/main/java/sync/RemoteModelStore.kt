/*
 * Looks up persisted remote models by id or as the top pending call, and persists remote results.
 */
package sync

import app.network.SyncResult
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteModel

interface RemoteModelStore<T, RM : RemoteModel<out UUID?>> {
    fun findById(remoteModelId: UUID): RM?

    fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<T, RM>)
    fun findTopPersistedApiCall(): RM?
}
