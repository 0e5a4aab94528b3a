package sync

import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.remoteModels.RemoteModel
import repositories.QrRepository

interface RepositoryProvider {
    val projectRepository: MarketingConfigDelegate
    val formRepository: UserNotificationSyncListener
    val taskRepository: RemoteUserStore
    val syncRepository: ProjectRemoteStore

    /**
     * Stores exist for pending, completed and failed calls; getCallStoreForTable picks a store by
     * table.
     */
    val pendingCallStore: PersistedCallStore<*>
    val completedCallStore: PersistedCallStore<*>
    val failedCallStore: PersistedCallStore<*>
    fun getCallStoreForTable(tableInsignia: TableInsignia): PersistedCallStore<RemoteModel<Any>>

    val syncState: QrRepository
}
