/*
 * Connects task check item sync callbacks to two stores over the same table: a local synced-entity
 * store for saving and sync-state lookups, and a ModelCurationSync for queued remote records.
 * Reads go straight to a store. Every write runs inside EventBatch.fireEventsOnSuccess, so the
 * change events it records reach the event bus only after the store call returns.
 * ModelCurationSync receives this agent as its callback and calls back into resolveRemoteModel and
 * the should methods.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import app.events.EventBus
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import sync.TaskCheckItemSync
import app.cydalio.view.SyncInfo as SyncStatus

class TaskCheckItemSyncAgent(
    database : Database,
    taskCheckItemDao : Dao<TaskCheckItem, UUID>,
    remoteTaskCheckItemDao : RemoteModelDao<RemoteTaskCheckItem, UUID>,
    lastSyncedAtDao : LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus : EventBus
): TaskCheckItemSync.TaskCheckItemSyncCallback,
        ModelCurationSync.RemoteDataCallback<RemoteTaskCheckItem> {

    /**
     * Both stores are given SYNC_TABLE, so sync times and states are read and written under the
     * task check items entry.
     */
    private val localStore = SyncedEntityStore(database,
            taskCheckItemDao,
            lastSyncedAtDao,
            syncableProjectDao,
            SYNC_TABLE)
    private val remoteStore = ModelCurationSync(database, taskCheckItemDao, remoteTaskCheckItemDao, lastSyncedAtDao, SYNC_TABLE, this)

    // Gives the copy a fresh remote id and turns it into a GET without rollback data.
    override fun resolveRemoteModel(remoteModel: RemoteTaskCheckItem): RemoteTaskCheckItem =
            remoteModel.copy(
                    id = UUID.randomUUID(),
                    apiEvent = RemoteTaskCheckItem.ApiEvent.GET,
                    jsonString = null
            )

    override fun findRemoteModel(remoteModelId: UUID): RemoteTaskCheckItem? = remoteStore.findRemoteById(remoteModelId)

    override fun findTopPersistedApiCall(): RemoteTaskCheckItem? = remoteStore.findLatestRemote()

    /**
     * Only GET records ask for a sync-state reset; any other api event leaves the state alone.
     */
    override fun shouldResetSyncState(remoteModel: RemoteTaskCheckItem): Boolean =
            remoteModel.apiEvent === RemoteTaskCheckItem.ApiEvent.GET

    /**
     * Every remote record allows the local row to be deleted, whatever its api event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteTaskCheckItem): Boolean = true

    override fun resetProject(forProjectId: UUID) {
        // The block's receiver is a fresh EventBatch, and asInterface passes it to the store as
        // the accumulator for its marks.
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<TaskCheckItem, RemoteTaskCheckItem>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteStore.applyNewData(newDataFromRemote, asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        // No event batch is opened here, so nothing is posted.
        return localStore.findSyncStartTime(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<TaskCheckItem>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // Remote results are saved through the local store, while persistFromRemote routes its
            // change set through ModelCurationSync.
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    companion object {
        private val SYNC_TABLE = LastSyncedAt.Table.TASK_CHECK_ITEMS
    }

}
