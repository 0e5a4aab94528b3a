/*
 * Exposes the repositories and call stores the sync code works with. The pending, completed and
 * failed stores have an unknown model type, while getCallStoreForTable returns a store typed for
 * the given table.
 */
package sync

import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteModel
import repositories.QrRepository

interface RepositoryProvider {
    val projectRepository: MarketingConfigDelegate
    val formRepository: UserNotificationSyncListener
    val taskRepository: RemoteUserStore
    val syncRepository: ProjectRemoteStore

    val pendingCallStore: PersistedCallStore<*>
    val completedCallStore: PersistedCallStore<*>
    val failedCallStore: PersistedCallStore<*>
    fun getCallStoreForTable(tableName: TableName): PersistedCallStore<RemoteModel<Any>>

    val syncState: QrRepository
}
