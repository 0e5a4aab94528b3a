/*
 * Keeps the local RFI rows in step with the server for the RFIS sync table. A SyncedEntityStore
 * does bulk replacement, sync times and sync state. A ModelCurationSync applies single remote
 * results and asks this class, as its callback, whether to delete, reset or resolve. Each write
 * runs inside EventBatch.fireEventsOnSuccess with the event bus, and data writes also run in a
 * database transaction.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Rfi
import net.cydalio.models.remoteModels.RemoteRfi
import org.joda.time.DateTime
import app.sync.ModelSyncStore as SyncedEntityStore
import app.network.SyncResult as RemoteData
import app.cydalio.view.SyncInfo as SyncStatus
import sync.RfiRepository as ProjectSync
import java.util.UUID

class RfiRepository(
  private val database: Database,
  rfiDao: Dao<Rfi, UUID>,
  remoteRfiDao: RemoteModelDao<RemoteRfi, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus,
) : ProjectSync.Callback,
  ModelCurationSync.RemoteDataCallback<RemoteRfi> {
  /**
   * Uses the same DAOs and syncTable as remoteSync, so both paths touch the same rows.
   */
  private val localStore = SyncedEntityStore<Rfi>(
    database, rfiDao, lastSyncedAtDao, syncableProjectDao, syncTable
  )

  private val remoteSync: ModelCurationSync<Rfi, RemoteRfi> =
    ModelCurationSync(database, rfiDao, remoteRfiDao, lastSyncedAtDao, syncTable, this)

  /**
   * A local RFI may be deleted for every remote record, whatever its content.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteRfi): Boolean {
    return true
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? = localStore.findSyncStartTime(projectId)

  override fun findRemoteModel(remoteModelId: UUID): RemoteRfi? = remoteSync.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteRfi? = remoteSync.findLatestRemote()

  /**
   * True only when apiEvent is GET.
   */
  override fun shouldResetSyncState(remoteModel: RemoteRfi): Boolean =
    remoteModel.apiEvent == RemoteRfi.ApiEvent.GET

  /**
   * Makes a fresh GET with no payload and a new random id, so it does not collide with the source
   * row.
   */
  override fun resolveRemoteModel(remoteModel: RemoteRfi): RemoteRfi {
    return remoteModel.copy(jsonString = null, id = UUID.randomUUID(), apiEvent = RemoteRfi.ApiEvent.GET)
  }

  override fun getSyncState(forProjectId: UUID): SyncStatus {
    return localStore.getSyncState(forProjectId)
  }

  /**
   * Only marks the table changed, with no transaction around it.
   */
  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(forProjectId, asInterface())
    }
  }

  override fun handleRemoteData(newDataFromRemote: RemoteData.ModelsSynced<Rfi>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        // The identity lambda stores the synced models unchanged.
        localStore.replaceModels(newDataFromRemote, asInterface()) { it }
      }
    }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteData.RemoteModelResult<Rfi, RemoteRfi>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        // The identity lambda passes the model through as is.
        remoteSync.applyChanges(newDataFromRemote, asInterface()) { it }
      }
    }
  }

  companion object {
    /**
     * Shared by both stores as their sync-time table.
     */
    private val syncTable = LastSyncedAt.Table.RFIS
  }
}
