/*
 * Bridges the sync framework to attachments on the ATTACHMENTS table, in the same way as the
 * markup syncer. It also tells an AttachmentCacheListener about changes so it can cache
 * attachments, or evict them per project. Remote persists and bulk saves run the store update and
 * the listener call inside one database.executeInTransaction block. That block is nested in
 * EventBatch.fireEventsOnSuccess, so both record into the same accumulator. A project reset marks
 * the table changed first, then evicts that project's attachments through the listener.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Attachment
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteAttachment
import org.joda.time.DateTime
import sync.SyncSource

/**
 * Only the markup-style helpers and the cache listener share the DAOs; database and attachmentDao
 * are kept as fields because persistFromRemote opens its own transaction.
 */
class AttachmentSyncer(
    private val database: Database,
    private val attachmentDao: Dao<Attachment, UUID>,
    remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID>,
    syncableProjectDao: SyncableProjectDao,
    lastSyncedAtDao: LastSyncedAtDao,
    private val eventBus: EventBus,
    private val attachmentsToBeCachedAgent: AttachmentCacheListener
) : SyncSource<Attachment, RemoteAttachment>, ModelCurationSync.RemoteDataCallback<RemoteAttachment> {

    private val localStore: ModelSyncStore<Attachment> = ModelSyncStore(
        database = database,
        localModelDao = attachmentDao,
        lastSyncedAtDao = lastSyncedAtDao,
        syncableProjectDao = syncableProjectDao,
        lastSyncedAtTable = syncTable
    )
    private val remoteSyncer: ModelCurationSync<Attachment, RemoteAttachment> =
        ModelCurationSync(
            database = database,
            localModelDao = attachmentDao,
            remoteModelDao = remoteAttachmentDao,
            lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTableToResetFor = syncTable,
            callback = this
        )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
            // Runs after markTableChanged within the same batch, and evicts only for forProjectId.
            attachmentsToBeCachedAgent.evictForProject(forProjectId, asInterface())
        }
    }

    override fun findById(remoteModelId: UUID): RemoteAttachment? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteAttachment? {
        return remoteSyncer.findLatestRemote()
    }

    override fun shouldResetSyncState(remoteModel: RemoteAttachment): Boolean {
        return remoteModel.apiEvent == RemoteAttachment.ApiEvent.GET
    }

    override fun shouldDeleteLocal(remoteModel: RemoteAttachment): Boolean {
        return true
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Attachment, RemoteAttachment>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // Keeps the lookup of the old row, the apply and the cache request in one
            // executeInTransaction block.
            database.executeInTransaction {
                val newModelFromRemote = newDataFromRemote.model

                // Read before applyNewData, so the ForPersisted change carries the local row as it
                // stood before this remote result was applied. A null model id is passed to
                // findLocalById unchanged.
                val existingGroup = remoteSyncer.findLocalById(newModelFromRemote?.id)

                remoteSyncer.applyNewData(newDataFromRemote, asInterface())

                // A result with no model is still applied, but it sends no cache request.
                if (newModelFromRemote != null) {
                    attachmentsToBeCachedAgent.cacheAttachment(
                        ModelChange.ForPersisted(
                            newModelFromRemote,
                            existingGroup
                        ),
                        asInterface()
                    )
                }
            }
        }
    }

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Attachment>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                localStore.save(newDataFromRemote, asInterface())

                // All saved models go to the listener as one ForImpromptu change, which carries no
                // earlier local state.
                attachmentsToBeCachedAgent.cacheAttachment(ModelChange.ForImpromptu(newDataFromRemote.models), asInterface())
            }
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

    /**
     * Same reissue as for markups: a new random id, GET so shouldResetSyncState returns true, and
     * jsonString dropped.
     */
    override fun resolveRemoteModel(remoteModel: RemoteAttachment): RemoteAttachment {
        return remoteModel.copy(
            id = UUID.randomUUID(),
            apiEvent = RemoteAttachment.ApiEvent.GET,
            jsonString = null
        )
    }

    override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

    /**
     * Both methods take the caller's accumulator, so they record their events into the batch
     * opened by the calling syncer method.
     */
    interface AttachmentCacheListener {
        fun cacheAttachment(nonSheetModelToCache: ModelChange<Attachment>, eventsAccumulator: EventsAccumulator)
        fun evictForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator)
    }

    companion object {
        private val syncTable: LastSyncedAt.Table = LastSyncedAt.Table.ATTACHMENTS
    }
}
