/*
 * Bridges the sync framework to attachment markups. SyncSource calls are answered by two helpers
 * built from the same DAOs and the ATTACHMENT_MARKUPS table. ModelSyncStore keeps the local sync
 * bookkeeping. ModelCurationSync handles the persisted remote calls and calls back into this class
 * through RemoteDataCallback. Each write (project reset, remote persist, bulk save) runs inside
 * EventBatch.fireEventsOnSuccess on the shared event bus, with the batch's asInterface() passed to
 * the helper as its events accumulator.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import org.joda.time.DateTime
import sync.SyncSource

class AttachmentMarkupSyncer(
    database: Database,
    attachmentMarkupDao: Dao<AttachmentMarkup, UUID>,
    remoteAttachmentMarkupDao: RemoteModelDao<RemoteAttachmentMarkup, UUID>,
    syncableProjectDao: SyncableProjectDao,
    lastSyncedAtDao: LastSyncedAtDao,
    private val eventBus: EventBus,
) : SyncSource<AttachmentMarkup, RemoteAttachmentMarkup>, ModelCurationSync.RemoteDataCallback<RemoteAttachmentMarkup> {

    /**
     * Holds the local sync bookkeeping for this table; resetProject, handleRemoteData,
     * getLastSyncedAt and getSyncState all go through it.
     */
    private val localStore: ModelSyncStore<AttachmentMarkup> = ModelSyncStore(
        database = database,
        localModelDao = attachmentMarkupDao,
        lastSyncedAtDao = lastSyncedAtDao,
        syncableProjectDao = syncableProjectDao,
        lastSyncedAtTable = syncTable
    )
    /**
     * Gets this instance as its callback while the object is still being constructed, so
     * ModelCurationSync consults shouldResetSyncState, shouldDeleteLocal and resolveRemoteModel;
     * none of those overrides reads instance state.
     */
    private val remoteSyncer: ModelCurationSync<AttachmentMarkup, RemoteAttachmentMarkup> =
        ModelCurationSync(
            database = database,
            localModelDao = attachmentMarkupDao,
            remoteModelDao = remoteAttachmentMarkupDao,
            lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTableToResetFor = syncTable,
            callback = this
        )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun findById(remoteModelId: UUID): RemoteAttachmentMarkup? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteAttachmentMarkup? {
        return remoteSyncer.findLatestRemote()
    }

    /**
     * Returns true only for a GET call; every other apiEvent value leaves the sync state alone.
     */
    override fun shouldResetSyncState(remoteModel: RemoteAttachmentMarkup): Boolean {
        return remoteModel.apiEvent == RemoteAttachmentMarkup.ApiEvent.GET
    }

    /**
     * Returns true for every remote model, whatever its apiEvent.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteAttachmentMarkup): Boolean {
        return true
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<AttachmentMarkup, RemoteAttachmentMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteSyncer.applyNewData(newDataFromRemote, asInterface())
        }
    }

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<AttachmentMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

    /**
     * Reissues an existing call as a fresh GET request. It gets a new random id, so it is a
     * separate record from remoteModel. GET makes shouldResetSyncState return true for it, and
     * jsonString is dropped.
     */
    override fun resolveRemoteModel(remoteModel: RemoteAttachmentMarkup): RemoteAttachmentMarkup {
        return remoteModel.copy(
            id = UUID.randomUUID(),
            apiEvent = RemoteAttachmentMarkup.ApiEvent.GET,
            jsonString = null
        )
    }

    override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

    companion object {
        // Shared by both helpers, so local bookkeeping and remote resets address the same
        // LastSyncedAt table.
        private val syncTable: LastSyncedAt.Table = LastSyncedAt.Table.ATTACHMENT_MARKUPS
    }
}
