/*
 * Acts as the sync source for sheets. Reads and sync-state bookkeeping go to a ModelSyncStore, and
 * stored remote calls go to a ModelCurationSync that takes this class as its callback. An incoming
 * batch is saved in a transaction and handed to the listener for caching, while the text-cache
 * update and file removal for deleted sheets run separately on the io scheduler. Each write path
 * runs inside EventBatch.fireEventsOnSuccess and passes asInterface() on to the stores and agents
 * as their events accumulator.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.rx.LogOnErrorSubscriber
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore
import app.sync.SheetCacheCleaner
import app.sync.SheetTextCacheManager
import sync.SyncSource
import app.cydalio.view.SyncInfo as SyncStatus
import net.cydalio.db.Database
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Sheet
import net.cydalio.models.lib.SheetTextContentInfo
import net.cydalio.models.remoteModels.RemoteSheet
import org.joda.time.DateTime
import rx.Single
import rx.schedulers.Schedulers
import java.util.UUID

class SheetSyncRepository(
  private val database: Database,
  private val sheetDao: SheetDao,
  remoteSheetDao: RemoteModelDao<RemoteSheet, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus,
  private val deletedSheetFilesRemovalAgent: SheetCacheCleaner,
  private val planTextContentAgent: SheetTextCacheManager,
  private val sheetsToBeCachedAgent: SheetsChangeListener
) :
  SyncSource<Sheet, RemoteSheet>,
  ModelCurationSync.RemoteDataCallback<RemoteSheet> {
  /**
   * Both stores are keyed by the same SHEETS last-synced table from the companion object.
   */
  private val localSheetSync: ModelSyncStore<Sheet> = ModelSyncStore(
    database,
    sheetDao,
    lastSyncedAtDao,
    syncableProjectDao,
    lastSyncedAtTable
  )
  /**
   * Passing `this` as the callback means the shouldResetSyncState, shouldDeleteLocal and
   * resolveRemoteModel overrides below decide how remote records are applied.
   */
  private val remoteSheetSync: ModelCurationSync<Sheet, RemoteSheet> =
    ModelCurationSync(
      database,
      sheetDao,
      remoteSheetDao,
      lastSyncedAtDao,
      lastSyncedAtTable,
      this
    )

  /**
   * Called with a full synced batch from handleRemoteData, or with a one-element list from
   * persistFromRemote.
   */
  interface SheetsChangeListener {
    fun onSheetsReady(
      sheets: List<Sheet>,
      eventsAccumulator: EventsAccumulator
    )
  }

  override fun findById(remoteModelId: UUID): RemoteSheet? {
    return remoteSheetSync.findRemoteById(remoteModelId)
  }

  override fun findTopPersistedApiCall(): RemoteSheet? {
    return remoteSheetSync.findLatestRemote()
  }

  override fun shouldResetSyncState(remoteModel: RemoteSheet): Boolean {
    // Only a GET record resets sync state, and resolveRemoteModel always produces GET records, so
    // this returns true for any resolved record.
    return remoteModel.apiEvent == RemoteSheet.ApiEvent.GET
  }

  override fun shouldDeleteLocal(remoteModel: RemoteSheet): Boolean {
    // Every remote record permits deleting the local sheet, whatever its event.
    return true
  }

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localSheetSync.markTableChanged(forProjectId, asInterface())
    }
  }

  override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Sheet, RemoteSheet>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      database.executeInTransaction {
        remoteSheetSync.applyNewData(newDataFromRemote, asInterface())
      }

      // A remote result with no model skips the listener entirely.
      newDataFromRemote.model?.let {
        sheetsToBeCachedAgent.onSheetsReady(
          listOf(it),
          asInterface()
        )
      }
    }
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? {
    return localSheetSync.findSyncStartTime(projectId)
  }

  override fun getSyncState(forProjectId: UUID): SyncStatus {
    return localSheetSync.getSyncState(forProjectId)
  }

  override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Sheet>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      val listOfSheets = newDataFromRemote.models
      // The cache work started here is asynchronous, so it may finish before or after the
      // transactional save below.
      persistSheets(listOfSheets, newDataFromRemote)

      database.executeInTransaction {
        localSheetSync.save(newDataFromRemote, asInterface())
      }

      sheetsToBeCachedAgent.onSheetsReady(
        listOfSheets,
        asInterface()
      )
    }
  }

  // Updates the plan text content and removes files of deleted sheets on the io scheduler.
  private fun persistSheets(
    listOfSheets: List<Sheet>,
    newDataFromRemote: SyncResult.ModelsSynced<Sheet>
  ) {
    // This is read on the calling thread before anything is scheduled, so the snapshot is taken
    // before localSheetSync.save runs in handleRemoteData.
    val existingSheetsTextContentInfo =
      sheetDao.findTextContentInfoForSheets(listOfSheets.map { it.id }.toSet())
    // The caller returns without waiting for this work, and a failure in it reaches
    // LogOnErrorSubscriber rather than the caller.
    Single.fromCallable {
      persistSheetsInTransaction(
        listOfSheets,
        existingSheetsTextContentInfo,
        newDataFromRemote
      )
    }
      .subscribeOn(Schedulers.io())
      .subscribe(LogOnErrorSubscriber())
  }

  private fun persistSheetsInTransaction(
    listOfSheets: List<Sheet>,
    existingSheetsTextContentInfo: Map<UUID, SheetTextContentInfo>,
    newDataFromRemote: SyncResult.ModelsSynced<Sheet>
  ) {
    // This opens its own event batch, separate from the caller's, because it runs later on an io
    // thread.
    EventBatch.fireEventsOnSuccess(eventBus) {
      planTextContentAgent.syncSheetTextCache(
        listOfSheets,
        existingSheetsTextContentInfo,
        asInterface()
      )
      deletedSheetFilesRemovalAgent.deleteCachesForDeletedSheets(
        newDataFromRemote.projectId,
        listOfSheets
      )
    }
  }

  override fun resolveRemoteModel(remoteModel: RemoteSheet): RemoteSheet {
    // The copy gets a fresh random id, a GET event and null JSON, so it is a distinct record for
    // which shouldResetSyncState is true.
    return remoteModel.copy(
      id = UUID.randomUUID(),
      apiEvent = RemoteSheet.ApiEvent.GET,
      jsonString = null
    )
  }

  companion object {
    private val lastSyncedAtTable = LastSyncedAt.Table.SHEETS
  }
}
