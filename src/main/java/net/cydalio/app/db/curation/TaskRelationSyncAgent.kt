/*
 * Connects task relation sync callbacks to a local synced-entity store and a ModelCurationSync,
 * both bound to the task relations sync table. Lookups delegate directly to one of the stores.
 * Each write runs inside EventBatch.fireEventsOnSuccess, so the table and project changes it marks
 * are posted only once the store call has returned, and not at all if it throws. The agent passes
 * itself to ModelCurationSync, which then uses it for resolving, finding and deciding on remote
 * records.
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
import net.cydalio.models.TaskRelation
import net.cydalio.models.remoteModels.RemoteTaskRelation
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import sync.TaskRelationSyncer
import app.cydalio.view.SyncInfo as SyncStatus

class TaskRelationSyncAgent(database : Database,
                            taskRelationDao : Dao<TaskRelation, UUID>,
                            remoteTaskRelationDao : RemoteModelDao<RemoteTaskRelation, UUID>,
                            lastSyncedAtDao : LastSyncedAtDao,
                            syncableProjectDao: SyncableProjectDao,
                            private val eventBus : EventBus
): TaskRelationSyncer.TaskRelationCallback, ModelCurationSync.RemoteDataCallback<RemoteTaskRelation> {

    /**
     * Both stores are given SYNC_TABLE, so they share the sync bookkeeping entry for task
     * relations.
     */
    private val localStore = SyncedEntityStore(database,
            taskRelationDao,
            lastSyncedAtDao,
            syncableProjectDao,
            SYNC_TABLE)
    private val remoteStore = ModelCurationSync(database, taskRelationDao, remoteTaskRelationDao, lastSyncedAtDao, SYNC_TABLE, this)

    // Gives the copy a fresh remote id and turns it into a GET without rollback data.
    override fun resolveRemoteModel(remoteModel: RemoteTaskRelation): RemoteTaskRelation = remoteModel.copy(
            id = UUID.randomUUID(),
            apiEvent = RemoteTaskRelation.ApiEvent.GET,
            jsonString = null
    )

    override fun findRemoteModel(remoteModelId: UUID): RemoteTaskRelation? = remoteStore.findRemoteById(remoteModelId)

    override fun findTopPersistedApiCall(): RemoteTaskRelation? = remoteStore.findLatestRemote()

    /**
     * Returns true only for GET records; other api events keep the current sync state.
     */
    override fun shouldResetSyncState(remoteModel: RemoteTaskRelation): Boolean =
            remoteModel.apiEvent === RemoteTaskRelation.ApiEvent.GET

    /**
     * Every remote record may delete its local row, whatever its api event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteTaskRelation): Boolean = true

    override fun resetProject(forProjectId: UUID) {
        // Inside the block the receiver is a new EventBatch, and asInterface hands it to the store
        // to collect marks.
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<TaskRelation, RemoteTaskRelation>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteStore.applyNewData(newDataFromRemote, asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        // No event batch is opened here, so this read posts nothing.
        return localStore.findSyncStartTime(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<TaskRelation>) {
        // Incoming synced models go through the local store's save, unlike persistFromRemote,
        // which goes through ModelCurationSync.
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    companion object {
        private val SYNC_TABLE = LastSyncedAt.Table.TASK_RELATIONS
    }

}
