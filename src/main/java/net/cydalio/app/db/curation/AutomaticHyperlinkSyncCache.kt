/*
 * Bridges automatic hyperlink sync between a local store and a remote-change syncer. Both are
 * built from the constructor's DAOs and keyed by the same LastSyncedAt table. Local change sets go
 * to localStore.save, remote team change sets go to remoteSyncer.applyNewData, and project resets
 * mark the table changed. Each of these runs inside EventBatch.fireEventsOnSuccess with the
 * batch's asInterface() passed down. Reads of the last sync time and sync state go straight to
 * localStore, while remote lookups go to remoteSyncer, which is handed this object as its
 * RemoteDataCallback.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import sync.AutomaticHyperlinkApiDelegate.AutomaticHyperlinkCallback
import app.events.EventBus
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet

class AutomaticHyperlinkSyncCache(database: Database,
                                  automaticHyperlinkDao: Dao<AutomaticHyperlink, UUID>,
                                  remoteAutomaticHyperlinkDao: RemoteModelDao<RemoteAutomaticHyperlink, UUID>,
                                  syncableProjectDao: SyncableProjectDao,
                                  lastSyncedAtDao: LastSyncedAtDao,
                                  private val eventBus: EventBus) : AutomaticHyperlinkCallback, ModelCurationSync.RemoteDataCallback<RemoteAutomaticHyperlink> {

  companion object {
    /**
     * Shared by localStore and remoteSyncer so both track sync times under the same table entry.
     */
    private val syncTable = LastSyncedAt.Table.AUTOMATIC_HYPERLINKS
  }

  private val localStore: SyncedEntityStore<AutomaticHyperlink> = SyncedEntityStore(database, automaticHyperlinkDao, lastSyncedAtDao, syncableProjectDao, syncTable)
  /**
   * Given this instance as its RemoteDataCallback, so the overrides below are the hooks it holds
   * for resolving remote models and choosing whether to reset sync state or delete locals.
   */
  private val remoteSyncer: ModelCurationSync<AutomaticHyperlink, RemoteAutomaticHyperlink> = ModelCurationSync(database, automaticHyperlinkDao, remoteAutomaticHyperlinkDao, lastSyncedAtDao, syncTable, this)
  
  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) { 
      localStore.markTableChanged(forProjectId, asInterface())
    }
  }
  
  override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<AutomaticHyperlink, RemoteAutomaticHyperlink>) {
    EventBatch.fireEventsOnSuccess(eventBus) { 
      remoteSyncer.applyNewData(newDataFromRemote, asInterface())
    }
  }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)
  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<AutomaticHyperlink>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.save(newDataFromRemote, asInterface())
    }
  }

  /**
   * Returns a copy with a fresh random id and apiEvent set to GET, so shouldResetSyncState returns
   * true for any model produced here.
   */
  override fun resolveRemoteModel(remoteModel: RemoteAutomaticHyperlink) = remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteAutomaticHyperlink.ApiEvent.GET)

  override fun findRemoteModel(remoteModelId: UUID) = remoteSyncer.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall() = remoteSyncer.findLatestRemote()
  override fun shouldResetSyncState(remoteModel: RemoteAutomaticHyperlink): Boolean = remoteModel.apiEvent == RemoteAutomaticHyperlink.ApiEvent.GET
  /**
   * Answers true for every remote model, whatever its apiEvent.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteAutomaticHyperlink): Boolean = true
}
