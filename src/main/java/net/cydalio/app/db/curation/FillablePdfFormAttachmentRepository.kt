/*
 * Keeps fillable PDF form attachments in step between the local database, remote change records
 * and an on-device file cache. Batches of remote models enter through handleRemoteData and go to
 * localStore. Single remote records enter through persistFromRemote and go to remoteSyncer, which
 * calls back into this class for its delete, resolve and reset decisions. After each database
 * write, the CacheAgent is asked to refresh files, or a deleted attachment's file is queued for
 * removal. Every entry point runs inside EventBatch.fireEventsOnSuccess on the eventBus and passes
 * asInterface() as the events accumulator to each store and agent call.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import app.util.CacheKeys as FileUrls
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import app.work.FileUploadQueue
import java.util.UUID

class FillablePdfFormAttachmentRepository(
    private val database: Database,
    formAttachmentDao: Dao<FillablePdfFormAttachment, UUID>,
    remoteFillablePdfFormAttachmentDao: RemoteModelDao<RemoteFillablePdfFormAttachment, UUID>,
    lastSyncedAtDao: LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus: EventBus,
    private val fillablePdfFormAttachmentsToBeCachedAgent: CacheAgent,
    private val cacheFileRemovalWorkQueuer: FileUploadQueue
) : sync.SyncSource<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>, TeamDataSource<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>,
        ModelCurationSync.RemoteDataCallback<RemoteFillablePdfFormAttachment> {

    /**
     * Marks the project's table as changed and evicts that project's cached files, with both steps
     * reporting to the same accumulator.
     */
    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
            fillablePdfFormAttachmentsToBeCachedAgent.evictForProject(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<FillablePdfFormAttachment,
            RemoteFillablePdfFormAttachment>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // The local row is read before the transaction, so ModelChange.ForPersisted receives
            // the pre-update state alongside the new model; reading it after applyNewData would
            // return the already-updated row.
            val local = remoteSyncer.findLocalById(newDataFromRemote.model?.id)
            database.executeInTransaction {
                remoteSyncer.applyNewData(newDataFromRemote, asInterface())
            }
            // Runs only after the transaction finishes: a model with a null deletedAt gets a cache
            // update, and a null model triggers neither branch.
            newDataFromRemote.model?.let {
                if (it.deletedAt == null) {
                    fillablePdfFormAttachmentsToBeCachedAgent.enqueueCacheUpdate(
                            ModelChange.ForPersisted(it, local), asInterface()
                    )
                } else {
                    // Deleted attachments get their cached file removed
                    cacheFileRemovalWorkQueuer.enqueue2(
                            FileUrls.extractFileName(it.fileUrl),
                            CacheDirectory.FILLABLE_PDF,
                            50
                    )
                }
            }
        }
    }

    /**
     * Shared by getLastSyncedAt, getSyncState, resetProject and handleRemoteData; it uses the same
     * lastSyncedAtTable as remoteSyncer.
     */
    private val localStore = SyncedEntityStore<FillablePdfFormAttachment>(
            database = database,
            localModelDao = formAttachmentDao,
            lastSyncedAtDao = lastSyncedAtDao,
            syncableProjectDao = syncableProjectDao,
            lastSyncedAtTable = lastSyncedAtTable
    )

    /**
     * Receives this repository as its callback, so shouldDeleteLocal, resolveRemoteModel and
     * shouldResetSyncState below decide how it handles each remote record.
     */
    private val remoteSyncer = ModelCurationSync<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>(
            database = database,
            localModelDao = formAttachmentDao,
            remoteModelDao = remoteFillablePdfFormAttachmentDao,
            lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTableToResetFor = lastSyncedAtTable,
            callback = this
    )

    override fun getLastSyncedAt(projectId: UUID) =
            localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID) =
            localStore.getSyncState(forProjectId)

    /**
     * The whole change set is saved in one transaction, and then a single impromptu cache update
     * covering all of its models is queued.
     */
    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<FillablePdfFormAttachment>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                localStore.save(newDataFromRemote, asInterface())
            }
            fillablePdfFormAttachmentsToBeCachedAgent.enqueueCacheUpdate(
                    ModelChange.ForImpromptu(newDataFromRemote.models),
                    asInterface()
            )
        }
    }

    companion object {
        /**
         * Names the last-synced-at table that both localStore and remoteSyncer read and reset for
         * this model.
         */
        private val lastSyncedAtTable = LastSyncedAt.Table.FILLABLE_PDF_FORM_ATTACHMENTS
    }

    /**
     * Returns true for every remote record, so a local copy may always be deleted.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteFillablePdfFormAttachment) = true

    /**
     * Returns a copy with a fresh random id, event GET and no JSON, so the resolved record never
     * shares the original's id.
     */
    override fun resolveRemoteModel(remoteModel: RemoteFillablePdfFormAttachment): RemoteFillablePdfFormAttachment {
        return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteFillablePdfFormAttachment.ApiEvent.GET,
                jsonString = null)
    }

    /**
     * Delegates through findRemoteModel, so both methods return the same remote record for an id.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID) = remoteSyncer.findRemoteById(remoteModelId)

    override fun findTopPersistedApiCall() = remoteSyncer.findLatestRemote()

    /**
     * Copies built by resolveRemoteModel carry GET and so reset sync state; a record with any
     * other event leaves it alone.
     */
    override fun shouldResetSyncState(remoteModel: RemoteFillablePdfFormAttachment): Boolean {
        return remoteModel.apiEvent == RemoteFillablePdfFormAttachment.ApiEvent.GET
    }

    /**
     * Receives cache work from persistFromRemote, handleRemoteData and resetProject, always
     * together with the accumulator for the current event batch.
     */
    interface CacheAgent {
        fun enqueueCacheUpdate(fillablePdfFormAttachments: ModelChange<FillablePdfFormAttachment>, eventsAccumulator: EventsAccumulator)
        fun evictForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator)
    }
}
