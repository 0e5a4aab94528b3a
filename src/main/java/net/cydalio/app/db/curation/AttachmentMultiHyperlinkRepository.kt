/*
 * Connects the attachment multi-hyperlink API delegate to local storage. Bulk sync results go
 * through a ModelSyncStore (imported as SyncedEntityStore), and results of single remote calls go
 * through a ModelCurationSync. Both are built over the same DAO and the
 * ATTACHMENTS_MULTI_HYPERLINKS sync table, and every write runs inside
 * EventBatch.fireEventsOnSuccess with the injected event bus. The repository hands itself to
 * ModelCurationSync as its RemoteDataCallback, so the reset, resolve and delete hooks below answer
 * for that syncer. Reads of sync time, sync state and stored remote calls are passed through
 * unchanged.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore as SyncedEntityStore

import sync.AttachmentMultiHyperlinkApiDelegate

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

import org.joda.time.DateTime

class AttachmentMultiHyperlinkRepository(
    database: Database,
    amhDao: Dao<AttachmentMultiHyperlink, UUID>,
    remoteAmhDao: RemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>,
    syncableProjectDao: SyncableProjectDao,
    lastSyncedAtDao: LastSyncedAtDao,
    private val eventBus: EventBus
) : AttachmentMultiHyperlinkApiDelegate.AttachmentMultiHyperlinkCallback,
    ModelCurationSync.RemoteDataCallback<RemoteAttachmentMultiHyperlink> {
    companion object {
        /**
         * Shared by localStore and remoteSyncer, so both keep their sync bookkeeping under this
         * one table key.
         */
        private val syncTable = LastSyncedAt.Table.ATTACHMENTS_MULTI_HYPERLINKS
    }

    private val localStore = SyncedEntityStore(
        database,
        amhDao,
        lastSyncedAtDao,
        syncableProjectDao,
        syncTable
    )
    private val remoteSyncer = ModelCurationSync(
        database,
        amhDao,
        remoteAmhDao,
        lastSyncedAtDao,
        syncTable,
        this
    )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
    }

    /**
     * True only for GET events and false for every other event.
     */
    override fun shouldResetSyncState(remoteModel: RemoteAttachmentMultiHyperlink): Boolean =
        remoteModel.apiEvent == RemoteAttachmentMultiHyperlink.ApiEvent.GET

    /**
     * Returns a new record, not the edited input: it gets a fresh random id, the event is set to
     * GET and the JSON payload is cleared. Whatever event the input had, shouldResetSyncState
     * returns true for the result.
     */
    override fun resolveRemoteModel(remoteModel: RemoteAttachmentMultiHyperlink): RemoteAttachmentMultiHyperlink =
        remoteModel.copy(
            id = UUID.randomUUID(),
            apiEvent = RemoteAttachmentMultiHyperlink.ApiEvent.GET,
            jsonString = null
        )

    /**
     * Unconditionally true, whatever the remote event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteAttachmentMultiHyperlink): Boolean = true

    override fun persistFromRemote(newData: SyncResult.RemoteModelResult<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteSyncer.applyNewData(newData, asInterface())
        }
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteAttachmentMultiHyperlink? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? =
        localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

    override fun handleRemoteData(newData: SyncResult.ModelsSynced<AttachmentMultiHyperlink>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newData, asInterface())
        }
    }

    override fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlink? {
        return remoteSyncer.findLatestRemote()
    }
}
