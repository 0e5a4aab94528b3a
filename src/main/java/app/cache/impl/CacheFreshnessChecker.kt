/*
 * Walks the cached sheet records one at a time and either marks each one as checked or removes it
 * together with its cached floorplan files. checkFreshness keeps asking the DAO for the top record
 * to check. It judges freshness from the project's max fresh sheets count and the floorplan's
 * version threshold, then updates or deletes that record. It returns SUCCESS only once the DAO has
 * no record left. Files are not deleted here; their names are queued on the FileUploadQueue for
 * the FLOORPLAN cache directory.
 */
package app.cache.impl

import app.util.CacheKeys
import app.work.FileUploadQueue
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.WorkResult
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.models.CachedSheetInfo
import net.cydalio.models.Sheet

internal object CacheFreshnessChecker {
  val instance: CacheFreshnessChecker get() = this
  /**
   * Checks whether a cached sheet is still fresh, i.e. its version is above the old version threshold
   * of its floorplan. Without a max fresh sheets count for the project the sheet counts as not fresh.
   */

  private fun isFresh(
    cachedSheetInfo: CachedSheetInfo,
    sheetDao: SheetDao,
    projectDao: ProjectDao
  ): Boolean {
    val maxFreshSheetsCount = projectDao.findMaxFreshSheetsCountFor(cachedSheetInfo.projectId)
      ?: return false

    // A null threshold makes the sheet count as fresh. With a threshold of 5, version 6 is kept
    // and version 5 is removed.
    val oldSheetVersionThreshold = sheetDao.findOldSheetVersionThresholdFor(
      floorplanId = cachedSheetInfo.floorplanId,
      maxFreshSheetCount = maxFreshSheetsCount
    ) ?: return true

    return cachedSheetInfo.version > oldSheetVersionThreshold
  }

  private fun removeStaleSheet(
    cachedSheetInfo: CachedSheetInfo,
    cachedSheetInfoDao: CachedSheetInfoDao,
    sheetDao: SheetDao,
    cacheFileRemovalWorkQueuer: FileUploadQueue
  ) {
    //Cache isn't up to date: drop the cached info and queue the sheet's files for removal
    cachedSheetInfoDao.deleteIfUnchanged(cachedSheetInfo)
    // If the sheet row no longer exists, only the cached info is deleted and no files are queued.
    sheetDao.findById(cachedSheetInfo.sheetId)?.also { sheet ->
      queueSheetFilesForRemoval(sheet, cacheFileRemovalWorkQueuer)
    }
  }

  fun queueSheetFilesForRemoval(sheet: Sheet, cacheFileRemovalWorkQueuer: FileUploadQueue) {
    val cacheDirectory = CacheDirectory.FLOORPLAN
    listOfNotNull(
      sheet.thumbUrl,
      sheet.androidFullFileUrl
    ).map {
      CacheKeys.buildUrlFileName(it)
    }.let {
      cacheFileRemovalWorkQueuer.enqueue(it, cacheDirectory, 50)
    }
    sheet.run {
      val tilesBaseImageUrl = tilesBaseUrl
      val rowCount = tilesRowCount
      val columnCount = tilesColumnCount

      // Tile files are queued only when the base URL, the row count and the column count are all
      // set.
      if (tilesBaseImageUrl != null && rowCount != null && columnCount != null) {
        val tilesUrls = Sheet.computeTilesUrlsFor(tilesBaseImageUrl, rowCount, columnCount)
        val fileNames = tilesUrls.map(CacheKeys::buildUrlFileName)
        cacheFileRemovalWorkQueuer.enqueue(fileNames, cacheDirectory, 50)
      }
    }
  }

  fun checkFreshness(
    cachedSheetInfoDao: CachedSheetInfoDao,
    sheetDao: SheetDao,
    projectDao: ProjectDao,
    cacheFileRemovalWorkQueuer: FileUploadQueue
  ): WorkResult {
    // The loop ends only when the DAO returns null; each pass either updates or deletes the record
    // it received.
    while (true) {
      val cachedSheetInfo = cachedSheetInfoDao.findTopCachedSheetInfoToCheckFreshnessFor()
      if (cachedSheetInfo == null) {
        return WorkResult.SUCCESS
      } else {
        if (isFresh(cachedSheetInfo, sheetDao, projectDao)) {
          //Just update the checking time
          cachedSheetInfoDao.updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo)
        } else {
          removeStaleSheet(cachedSheetInfo, cachedSheetInfoDao, sheetDao, cacheFileRemovalWorkQueuer)
        }
      }
    }
  }
}
