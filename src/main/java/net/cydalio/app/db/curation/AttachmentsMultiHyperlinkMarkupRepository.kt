/*
 * Connects attachment multi-hyperlink markups between the network sync layer and the local
 * database. It serves at once as a sync.SyncSource, a SyncFetcher.Callback (imported as
 * TeamDataSource) and the RemoteDataCallback of its own ModelCurationSync. Bulk sync results are
 * saved through a ModelSyncStore, and results of single remote calls are applied through
 * ModelCurationSync. Both are built over the same markup DAO and the
 * ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS sync table. Every write runs inside
 * EventBatch.fireEventsOnSuccess with the injected event bus, and the other methods only pass on
 * lookups of sync time, sync state and persisted remote calls.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore as SyncedEntityStore
import sync.SyncFetcher.Callback as TeamDataSource

import net.cydalio.db.Database
import net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

import org.joda.time.DateTime

class AttachmentsMultiHyperlinkMarkupRepository(
    database: Database,
    attachmentsMultiHyperlinkMarkupDao: AttachmentsMultiHyperlinkMarkupDao,
    remoteAttachmentsMultiHyperlinkMarkupDao: RemoteModelDao<RemoteAttachmentMultiHyperlinkMarkup, UUID>,
    syncableProjectDao: SyncableProjectDao,
    lastSyncedAtDao: LastSyncedAtDao,
    private val eventBus: EventBus
) : sync.SyncSource<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>, TeamDataSource<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>, ModelCurationSync.RemoteDataCallback<RemoteAttachmentMultiHyperlinkMarkup> {

    companion object {
        /**
         * Both stores below are keyed by this single table value.
         */
        private val syncTable = LastSyncedAt.Table.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
    }

    private val localStore = SyncedEntityStore(
        database,
        attachmentsMultiHyperlinkMarkupDao,
        lastSyncedAtDao,
        syncableProjectDao,
        syncTable
    )
    /**
     * Passing this repository as the RemoteDataCallback ties the shouldResetSyncState,
     * resolveRemoteModel and shouldDeleteLocal answers below to this syncer.
     */
    private val remoteSyncer = ModelCurationSync(
        database,
        attachmentsMultiHyperlinkMarkupDao,
        remoteAttachmentsMultiHyperlinkMarkupDao,
        lastSyncedAtDao,
        syncTable,
        this
    )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
    }

    override fun shouldResetSyncState(remoteModel: RemoteAttachmentMultiHyperlinkMarkup): Boolean =
        remoteModel.apiEvent == RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.GET

    /**
     * Returns a new record, not the input. It has a fresh random id, a null JSON payload and the
     * GET event, so shouldResetSyncState returns true for whatever this produces.
     */
    override fun resolveRemoteModel(remoteModel: RemoteAttachmentMultiHyperlinkMarkup): RemoteAttachmentMultiHyperlinkMarkup =
        remoteModel.copy(
            id = UUID.randomUUID(),
            jsonString = null,
            apiEvent = RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.GET
        )

    /**
     * True for every remote model; the event is not checked.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteAttachmentMultiHyperlinkMarkup): Boolean = true

    override fun persistFromRemote(newData: SyncResult.RemoteModelResult<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteSyncer.applyNewData(newData, asInterface())
        }
    }

    /**
     * This lookup and findRemoteModel share one path, both ending in remoteSyncer.findRemoteById,
     * and both return null when nothing matches the id.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID): RemoteAttachmentMultiHyperlinkMarkup? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? =
        localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

    override fun handleRemoteData(newData: SyncResult.ModelsSynced<AttachmentsMultiHyperlinkMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newData, asInterface())
        }
    }

    override fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlinkMarkup? {
        return remoteSyncer.findLatestRemote()
    }
}
