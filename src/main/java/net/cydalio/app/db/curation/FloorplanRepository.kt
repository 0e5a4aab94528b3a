/*
 * Coordinates floorplan sync between the local database and queued remote API records. A
 * ModelSyncStore handles locally saved models, sync state and sync timestamps for the FLOORPLANS
 * table. A ModelCurationSync applies server results and calls back into this class for per-record
 * decisions. Both stores share the same DAOs and sync table key. Every write path runs inside
 * EventBatch.fireEventsOnSuccess with the event bus, and persistFromRemote and handleRemoteData
 * also open a database transaction.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Floorplan
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFloorplan
import sync.SyncSource
import java.util.UUID

class FloorplanRepository(
    private val database: Database,
    floorplanDao: Dao<Floorplan, UUID>,
    remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID>,
    syncableProjectDao: SyncableProjectDao,
    lastSyncedAtDao: LastSyncedAtDao,
    private val eventBus: EventBus): ModelCurationSync.RemoteDataCallback<RemoteFloorplan>, SyncSource<Floorplan, RemoteFloorplan> {

  private val localStore = SyncedEntityStore(database, floorplanDao, lastSyncedAtDao, syncableProjectDao,
      SYNC_TABLE)

  /**
   * Passes this repository as the callback, so ModelCurationSync can consult shouldResetSyncState,
   * shouldDeleteLocal and resolveRemoteModel while it applies data.
   */
  private val remoteStore = ModelCurationSync(database, floorplanDao, remoteFloorplanDao, lastSyncedAtDao,
          SYNC_TABLE, this)

  override fun shouldResetSyncState(remoteModel: RemoteFloorplan): Boolean {
    // Only a record whose apiEvent is GET asks for a sync-state reset; any other event returns
    // false.
    return remoteModel.apiEvent == RemoteFloorplan.ApiEvent.GET
  }

  override fun shouldDeleteLocal(remoteModel: RemoteFloorplan): Boolean {
    // Answers true for every remote floorplan, whatever its event.
    return true
  }

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
  }

  override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Floorplan, RemoteFloorplan>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      // The transaction sits inside the event batch, so the writes made by applyNewData are
      // grouped as one unit within the batch.
      database.executeInTransaction {
        remoteStore.applyNewData(newDataFromRemote, asInterface())
      }
    }
  }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Floorplan>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        localStore.save(newDataFromRemote, asInterface())
      }
    }
  }

  // Copies the remote model under a fresh id as a GET record.
  override fun resolveRemoteModel(remoteModel: RemoteFloorplan) =
      remoteModel.copy(
          id = UUID.randomUUID(),
          apiEvent = RemoteFloorplan.ApiEvent.GET
      )

  override fun findById(remoteModelId: UUID): RemoteFloorplan? {
    return remoteStore.findRemoteById(remoteModelId)
  }

  override fun findTopPersistedApiCall(): RemoteFloorplan? {
    return remoteStore.findLatestRemote()
  }

  companion object {
    private val SYNC_TABLE = LastSyncedAt.Table.FLOORPLANS
  }
}
