/*
 * Syncs RFI attachment markups between a local store and a remote-change syncer that share one
 * LastSyncedAt table, and serves lookups of stored remote markups. Local change sets go to
 * localStore.save, remote team change sets go to remoteSyncer.applyNewData, and project resets
 * mark the table changed. Each is wrapped in EventBatch.fireEventsOnSuccess with the batch's
 * asInterface(). remoteSyncer gets this object as its RemoteDataCallback, and both the SyncSource
 * lookup findById and the callback's findRemoteModel end at remoteSyncer.findRemoteById.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.RfiAttachmentMarkupDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet

class RfiAttachmentMarkupSyncCache(database: Database,
                                   rfiAttachmentMarkupDao: RfiAttachmentMarkupDao,
                                   remoteRfiAttachmentMarkupDao: RemoteModelDao<RemoteRfiAttachmentMarkup, UUID>,
                                   lastSyncedAtDao: LastSyncedAtDao,
                                   syncableProjectDao: SyncableProjectDao,
                                   private val eventBus: EventBus) : sync.SyncSource<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>, TeamDataSource<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>, ModelCurationSync.RemoteDataCallback<RemoteRfiAttachmentMarkup> {

  companion object {
    /**
     * Passed to both localStore and remoteSyncer so they read and write sync times for the same
     * table entry.
     */
    private val syncTable = LastSyncedAt.Table.RFI_ATTACHMENT_MARKUPS
  }

  private val localStore = SyncedEntityStore(database, rfiAttachmentMarkupDao, lastSyncedAtDao, syncableProjectDao, syncTable)
  /**
   * Given this instance as its RemoteDataCallback, so the resolve, reset and delete hooks below
   * are the ones it holds.
   */
  private val remoteSyncer = ModelCurationSync(database, rfiAttachmentMarkupDao, remoteRfiAttachmentMarkupDao, lastSyncedAtDao, syncTable, this)

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(forProjectId, asInterface())
    }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      remoteSyncer.applyNewData(newDataFromRemote, asInterface())
    }
  }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)
  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<RfiAttachmentMarkup>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.save(newDataFromRemote, asInterface())
    }
  }

  /**
   * Copies the markup with a new random id, jsonString cleared to null and apiEvent set to GET, so
   * shouldResetSyncState returns true for the copy.
   */
  override fun resolveRemoteModel(remoteModel: RemoteRfiAttachmentMarkup) = remoteModel.copy(id = UUID.randomUUID(), jsonString = null, apiEvent = RemoteRfiAttachmentMarkup.ApiEvent.GET)

  /**
   * Satisfies the SyncSource lookup by reusing the callback lookup, so both return the same remote
   * model or null for a given id.
   */
  override fun findById(remoteModelId: UUID) = findRemoteModel(remoteModelId)

  override fun findRemoteModel(remoteModelId: UUID): RemoteRfiAttachmentMarkup? = remoteSyncer.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteRfiAttachmentMarkup? = remoteSyncer.findLatestRemote()
  override fun shouldResetSyncState(remoteModel: RemoteRfiAttachmentMarkup) = remoteModel.apiEvent == RemoteRfiAttachmentMarkup.ApiEvent.GET
  /**
   * Answers true for every remote model, regardless of its apiEvent.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteRfiAttachmentMarkup): Boolean = true
}
