/*
 * Declares a store of persisted calls for one remote model type. It can read the top entry, delete
 * by id or by project, and report a pending state pair for a project and region. FetchDelegate is
 * another name for the same interface.
 */
package sync

import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.remoteModels.RemoteModel

interface PersistedCallStore<out T : RemoteModel<*>> {
    fun findTopPersistedApiCall(): T?
    fun deleteById(remoteModelId: UUID)
    fun deleteByProject(idOfProjectThisMayBelongTo: UUID?)
    fun getPendingState(idOfProjectThisMayBelongTo: UUID?, regionThisMayBelongTo: TargetBackend?): Pair<Boolean, Int>
}

typealias FetchDelegate<T> = PersistedCallStore<T>
