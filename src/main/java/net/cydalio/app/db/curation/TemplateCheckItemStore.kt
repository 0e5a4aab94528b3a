/*
 * Holds template check items synced per project, with no remote call records of its own. All of
 * the work goes through one ModelSyncStore bound to the TEMPLATE_CHECK_ITEMS table. Reads of sync
 * state and start time pass straight through to it, while reset and save run inside
 * EventBatch.fireEventsOnSuccess on the event bus.
 */
package net.cydalio.app.db.curation

import sync.ProjectDataStore as TemplateDataSource
import app.events.EventBus
import app.network.SyncResult
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TemplateCheckItem
import app.sync.ModelSyncStore as SyncedEntityStore

class TemplateCheckItemStore(private val database: Database, templateCheckItemDao: Dao<TemplateCheckItem, java.util.UUID>,
                             lastSyncedAtDao: LastSyncedAtDao, syncableProjectDao: SyncableProjectDao,
                             private val eventBus: EventBus)
: TemplateDataSource<TemplateCheckItem> {

    companion object {
        private val syncTable = LastSyncedAt.Table.TEMPLATE_CHECK_ITEMS
    }

    /**
     * The item, last-synced and syncable-project DAOs are used only through this store.
     */
    private val localStore = SyncedEntityStore<TemplateCheckItem>(database, templateCheckItemDao, lastSyncedAtDao, syncableProjectDao, syncTable)

    override fun resetProject(forProjectId: java.util.UUID) = EventBatch.fireEventsOnSuccess(eventBus) {
        localStore.markTableChanged(forProjectId, asInterface())
    }

    override fun getLastSyncedAt(projectId: java.util.UUID) = localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: java.util.UUID) = localStore.getSyncState(forProjectId)

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<TemplateCheckItem>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // The database transaction opens inside the event batch block, so it completes before
            // that block returns.
            database.executeInTransaction {
                localStore.save(newDataFromRemote, asInterface())
            }
        }
    }
}
