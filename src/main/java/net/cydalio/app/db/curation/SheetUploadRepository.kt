/*
 * Keeps sheet uploads in sync per project by pairing a local store of saved uploads with a
 * curation syncer, and it hands itself to that syncer as the callback for decisions about remote
 * records. Each write path (project reset, remote change sets, fetched data) runs inside
 * EventBatch.fireEventsOnSuccess, so events gathered during the write reach the bus only once it
 * completes. Sync time and state are read from the local store, and remote records are looked up
 * through the syncer.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import app.sync.ModelSyncStore as SyncedEntityStore
import app.events.EventBus
import sync.SheetUploadSyncer.SheetUploadCallback
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.SheetUpload
import net.cydalio.models.remoteModels.RemoteSheetUpload

internal class SheetUploadRepository(
  database: Database,
  sheetUploadDao: Dao<SheetUpload, UUID>,
  remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus
) : SheetUploadCallback, ModelCurationSync.RemoteDataCallback<RemoteSheetUpload> {

  companion object {
    /**
     * The store and the syncer both use this one table entry, so they record and reset sync times
     * against the same row.
     */
    private val sheetUploadsTable = LastSyncedAt.Table.SHEET_UPLOADS
  }

  private val localDataSource =
    SyncedEntityStore<SheetUpload>(
      database,
      sheetUploadDao,
      lastSyncedAtDao,
      syncableProjectDao,
      sheetUploadsTable
    )

  private val syncer =
    ModelCurationSync(
      database = database,
      localModelDao = sheetUploadDao,
      remoteModelDao = remoteSheetUploadDao,
      lastSyncedAtDao = lastSyncedAtDao,
      lastSyncedAtTableToResetFor = sheetUploadsTable,
      callback = this
    )

  override fun resetProject(forProjectId: UUID) {
    // If the reset fails, no events are published for it.
    EventBatch.fireEventsOnSuccess(eventBus) { localDataSource.markTableChanged(forProjectId, asInterface()) }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<SheetUpload, RemoteSheetUpload>) {
    // The syncer calls back into this class while applying the data, for example through
    // shouldDeleteLocal and shouldResetSyncState.
    EventBatch.fireEventsOnSuccess(eventBus) { syncer.applyNewData(newDataFromRemote, asInterface()) }
  }

  override fun getLastSyncedAt(projectId: UUID) = localDataSource.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID) = localDataSource.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<SheetUpload>) {
    EventBatch.fireEventsOnSuccess(eventBus) { localDataSource.save(newDataFromRemote, asInterface()) }
  }

  override fun resolveRemoteModel(remoteModel: RemoteSheetUpload): RemoteSheetUpload {
    val newId = UUID.randomUUID()
    // Returns a copy under a fresh random id, marked GET and with its JSON cleared. Because
    // shouldResetSyncState answers true for GET, a resolved model always causes the sync state to
    // be reset.
    return remoteModel.copy(newId, apiEvent = RemoteSheetUpload.ApiEvent.GET, jsonString = null)
  }

  override fun findRemoteModel(remoteModelId: UUID) = syncer.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall() = syncer.findLatestRemote()

  override fun shouldResetSyncState(remoteModel: RemoteSheetUpload) = remoteModel.apiEvent == RemoteSheetUpload.ApiEvent.GET

  /**
   * Every remote sheet upload asks for its local row to be deleted, whatever its contents or
   * apiEvent.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteSheetUpload) = true

}
