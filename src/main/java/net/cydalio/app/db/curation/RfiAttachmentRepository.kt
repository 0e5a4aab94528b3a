/*
 * Keeps the local RFI attachment rows in step with the server for the RFI_ATTACHMENTS sync table.
 * A SyncedEntityStore does bulk replacement, per-project sync times and sync state. A
 * ModelCurationSync handles single remote results and calls back into this class to decide about
 * deletes, resets and resolving. Each write runs inside EventBatch.fireEventsOnSuccess with the
 * event bus. Writes that change data also run in one database transaction, so the
 * RfiAttachmentCacheAgent is updated in the same transaction as the stored rows.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import org.joda.time.DateTime
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import app.network.SyncResult as RemoteData
import app.cydalio.view.SyncInfo as SyncStatus
import sync.SyncFetcher.Callback as TeamDataSource
import java.util.UUID

class RfiAttachmentRepository(
  private val database: Database,
  rfiAttachmentDao: Dao<RfiAttachment, UUID>,
  remoteRfiAttachmentDao: RemoteModelDao<RemoteRfiAttachment, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus,
  private val rfiAttachmentsToBeCachedAgent: RfiAttachmentCacheAgent,
) : sync.SyncSource<RfiAttachment, RemoteRfiAttachment>, TeamDataSource<RfiAttachment, RemoteRfiAttachment>, ModelCurationSync.RemoteDataCallback<RemoteRfiAttachment> {
  /**
   * Built from the same DAOs and syncTable as remoteSync, so bulk and single-record updates work
   * on the same rows and sync-time entry.
   */
  private val localStore = SyncedEntityStore<RfiAttachment>(
    database, rfiAttachmentDao, lastSyncedAtDao, syncableProjectDao, syncTable
  )

  private val remoteSync: ModelCurationSync<RfiAttachment, RemoteRfiAttachment> =
    ModelCurationSync(database, rfiAttachmentDao, remoteRfiAttachmentDao, lastSyncedAtDao, syncTable, this)

  /**
   * Every remote attachment allows its local copy to be deleted; no field of remoteModel is
   * checked.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteRfiAttachment): Boolean {
    return true
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? = localStore.findSyncStartTime(projectId)

  /**
   * Same lookup as findRemoteModel, by remote record id.
   */
  override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

  override fun findRemoteModel(remoteModelId: UUID): RemoteRfiAttachment? = remoteSync.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteRfiAttachment? = remoteSync.findLatestRemote()

  /**
   * Only a GET event returns true; every other apiEvent gives false.
   */
  override fun shouldResetSyncState(remoteModel: RemoteRfiAttachment): Boolean =
    remoteModel.apiEvent == RemoteRfiAttachment.ApiEvent.GET

  /**
   * Turns the record into a fresh GET: the JSON payload is dropped, and a new random id sets it
   * apart from the row it came from. Every other field keeps its value through copy.
   */
  override fun resolveRemoteModel(remoteModel: RemoteRfiAttachment): RemoteRfiAttachment {
    return remoteModel.copy(jsonString = null, id = UUID.randomUUID(), apiEvent = RemoteRfiAttachment.ApiEvent.GET)
  }

  override fun getSyncState(forProjectId: UUID): SyncStatus {
    return localStore.getSyncState(forProjectId)
  }

  /**
   * Marks the table changed and evicts the agent's entries for the project. This runs without a
   * database transaction.
   */
  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(forProjectId, asInterface())
      rfiAttachmentsToBeCachedAgent.evictForProject(forProjectId, asInterface())
    }
  }

  /**
   * Replacing the models and caching them run in one transaction. ModelChange.ForImpromptu gives
   * the agent the whole synced list at once.
   */
  override fun handleRemoteData(newDataFromRemote: RemoteData.ModelsSynced<RfiAttachment>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        localStore.replaceModels(newDataFromRemote, asInterface()) { it }
        rfiAttachmentsToBeCachedAgent.cacheNonSheetModel(
          ModelChange.ForImpromptu(newDataFromRemote.models), asInterface()
        )
      }
    }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteData.RemoteModelResult<RfiAttachment, RemoteRfiAttachment>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        val model = newDataFromRemote.model
        // Must be read before applyChanges so that ForPersisted can pair the new model with the
        // local row as it was before this change.
        val existingModel = remoteSync.findLocalById(model?.id)
        remoteSync.applyChanges(newDataFromRemote, asInterface()) { it }
        // A result without a model leads to no cache update.
        if (model != null) {
          rfiAttachmentsToBeCachedAgent.cacheNonSheetModel(
            ModelChange.ForPersisted(model, existingModel), asInterface()
          )
        }
      }
    }
  }

  /**
   * Gets attachment changes and project evictions from this repository. Each call also gets an
   * EventsAccumulator from the caller.
   */
  interface RfiAttachmentCacheAgent {
    fun cacheNonSheetModel(
      nonSheetModelToCache: ModelChange<RfiAttachment>,
      eventsAccumulator: EventsAccumulator,
    )

    fun evictForProject(
      forProjectId: UUID,
      eventsAccumulator: EventsAccumulator,
    )
  }

  companion object {
    /**
     * Shared by localStore and remoteSync so both address the same sync-time entry.
     */
    private val syncTable = LastSyncedAt.Table.RFI_ATTACHMENTS
  }
}
