/*
 * Queues files for later caching by writing FileToBeCached rows rather than downloading anything.
 * Each queue method builds a row from the mapped cache directory, a priority value and the current
 * time, then hands it to insertAndNotify. insertAndNotify inserts the row on the database executor
 * and then posts a NewDataTrigger for FILES_TO_BE_CACHED on the event bus, so listeners learn of
 * new work. The sheet methods differ only in their SheetInfo flags, tiles package and priority.
 */
package net.cydalio.app.lib

import java.util.UUID

import app.events.EventBus
import app.events.messages.DataTrigger
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.TilesPackageInfo

import org.joda.time.DateTime

import rx.Observable
import rx.Subscriber

/**
 * A cacher that works on top of the database to keep pending tasks
 */
class DatabaseFilesCacher(
  private val fileToBeCachedDao: FileToBeCachedDao,
  private val eventBus: EventBus,
  private val fwSchedulers: RxSchedulers,
  fwExecutors: ThreadPools
) : FilesCacher {

  companion object {
    /**
     * Translates the cacher's priority into the stored integer. Generic full and thumb files map
     * to the OTHER_ variants. Because this when is an expression with no else, adding a constant
     * to FilesCacher.Priority forces a new branch here.
     */
    private fun FilesCacher.Priority.mapPriorityToValue(): Int {
      return when (this) {
        FilesCacher.Priority.FULL_FILE -> {
          FileToBeCached.Priority.OTHER_FULL_FILE.value
        }
        FilesCacher.Priority.THUMB_FILE -> {
          FileToBeCached.Priority.OTHER_THUMB_FILE.value
        }
        FilesCacher.Priority.USER_PROFILE_PIC -> {
          FileToBeCached.Priority.USER_PROFILE_PIC.value
        }
        FilesCacher.Priority.UNKNOWN -> FileToBeCached.Priority.UNKNOWN.value
      }
    }
  }

  /**
   * Every insert runs on this scheduler, which is built from the shared database executor.
   */
  private val dbScheduler = ExecutorScheduler.FACTORY.create(fwExecutors.dbExecutor())

  /**
   * Queueing returns at once. The insert runs later on dbScheduler, and the result is delivered on
   * the main thread to IgnoreErrorSubscriber rather than to the caller.
   */
  private fun insertAndNotify(fileToBeCached: FileToBeCached) {
    Observable.create(FileInsertSubscriber(
      fileToBeCached, fileToBeCachedDao, eventBus
    ))
      .subscribeOn(dbScheduler)
      .observeOn(fwSchedulers.mainThreadScheduler())
      .subscribe(IgnoreErrorSubscriber())
  }

  override fun queueFile(
    downloadFileUrl: String,
    cacheDirectory: CacheDirectory,
    priority: FilesCacher.Priority,
    generator: UUID?
  ) {
    val mappedDirectory = CacheDirectoryMapper.toModelCacheDirectory(cacheDirectory)
    val mappedPriority = priority.mapPriorityToValue()
    val date = DateTime.now()

    // Plain files carry no SheetInfo. They put the generator id in the slot that the sheet methods
    // fill with projectId.
    insertAndNotify(
      FileToBeCached(mappedDirectory, downloadFileUrl, null, generator,
        mappedPriority, true, date, 0)
    )
  }

  override fun queueSheet(
    downloadFileUrl: String,
    cacheDirectory: CacheDirectory,
    projectId: UUID,
    floorplanId: UUID,
    sheetId: UUID,
    sheetUpdatedAtVersionNo: Int
  ) {
    // This is a thumbnail request: isThumb is true and there is no tiles package.
    val sheetInfo = FileToBeCached.SheetInfo(
      sheetId = sheetId,
      floorplanId = floorplanId,
      sheetVersion = sheetUpdatedAtVersionNo,
      isTextContent = false,
      isThumb = true,
      tilesPackageInfo = null)

    val mappedDirectory = CacheDirectoryMapper.toModelCacheDirectory(cacheDirectory)
    val mappedPriority = FileToBeCached.Priority.SHEET_THUMB_FILE.value
    val date = DateTime.now()

    insertAndNotify(
      FileToBeCached(mappedDirectory, downloadFileUrl, sheetInfo,
        projectId, mappedPriority, true, date, 0)
    )
  }

  override fun queueSheetTiles(
    downloadFileUrl: String,
    cacheDirectory: CacheDirectory,
    projectId: UUID,
    floorplanId: UUID,
    sheetId: UUID,
    sheetUpdatedAtVersionNo: Int,
    baseTileUrl: String,
    tilesNumRow: Int,
    tilesNumCol: Int
  ) {

    // Only this sheet request carries a tiles package, holding the base tile URL with its row and
    // column counts.
    val tilesPackageInfo = TilesPackageInfo(
      baseTileUrl,
      tilesNumRow,
      tilesNumCol)

    val sheetInfo = FileToBeCached.SheetInfo(
      sheetId = sheetId,
      floorplanId = floorplanId,
      sheetVersion = sheetUpdatedAtVersionNo,
      isTextContent = false,
      isThumb = false,
      tilesPackageInfo = tilesPackageInfo)

    val mappedDirectory = CacheDirectoryMapper.toModelCacheDirectory(cacheDirectory)
    val mappedPriority = FileToBeCached.Priority.SHEET_TILES.value
    val date = DateTime.now()

    insertAndNotify(
      FileToBeCached(mappedDirectory, downloadFileUrl, sheetInfo,
        projectId, mappedPriority, true, date, 0)
    )
  }

  override fun queueSheetPriority(
    downloadFileUrl: String,
    cacheDirectory: CacheDirectory,
    projectId: UUID,
    floorplanId: UUID,
    sheetId: UUID,
    sheetUpdatedAtVersionNo: Int
  ) {
    // Same shape as queueSheet, except that isThumb is false and the priority is SHEET_FULL_FILE.
    val sheetInfo = FileToBeCached.SheetInfo(
      sheetId = sheetId,
      floorplanId = floorplanId,
      sheetVersion = sheetUpdatedAtVersionNo,
      isTextContent = false,
      isThumb = false,
      tilesPackageInfo = null)

    val mappedDirectory = CacheDirectoryMapper.toModelCacheDirectory(cacheDirectory)
    val mappedPriority = FileToBeCached.Priority.SHEET_FULL_FILE.value
    val date = DateTime.now()

    insertAndNotify(
      FileToBeCached(mappedDirectory, downloadFileUrl, sheetInfo,
        projectId, mappedPriority, true, date, 0)
    )
  }

  private class FileInsertSubscriber(
    private val fileToBeCached: FileToBeCached,
    private val fileToBeCachedDao: FileToBeCachedDao,
    private val eventBus: EventBus
  ) : Observable.OnSubscribe<Unit> {
    override fun call(subscriber: Subscriber<in Unit>) {
      // Insert and notify change
      fileToBeCachedDao.insertOrReplace(fileToBeCached)
      eventBus.post(
        DataTrigger.NewDataTrigger(
          listOf(TableChange(TableName.FILES_TO_BE_CACHED, null))))
    }
  }
}
