/*
 * Checks, off the main thread, whether each sheet's low-resolution file and all of its tiles are
 * in the floorplan cache, and queues downloads for whatever is missing as it goes. checkSheets
 * wraps OnSubscribe in a Single, runs the scan on the IO scheduler and passes one boolean to
 * Callback.onResult on the main-thread scheduler. OnSubscribe classifies each sheet with
 * checkSheetCache and then calls cacheLowRes, cacheTiles or both, depending on the Result. The
 * answer is true only when every sheet is ALL_CACHED, so an empty list yields true.
 */
package net.cydalio.app.features.user.project.plans.compare

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.FloorplanCacheHelper
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.models.Sheet
import rx.Single
import rx.SingleSubscriber
import app.rx.SubscriptionUtils
import app.util.CacheKeys

class SheetLowAndHighResChecker(
    private val twoLevelCache: TwoLevelCache,
    private val filesCacher: FilesCacher,
    private val fwSchedulers: RxSchedulers,
    private val callback: Callback
) {
    interface Callback {
        fun onResult(success: Boolean)
    }

    /**
     * Each call starts its own scan, so results from overlapping calls reach the same callback in
     * whatever order the scans finish.
     */
    fun checkSheets(sheets: List<Sheet>) {
        Single.create(
            OnSubscribe(
                sheets,
                twoLevelCache,
                filesCacher
            )
        )
            .subscribeOn(fwSchedulers.ioScheduler())
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe { allCached: Boolean -> callback.onResult(allCached) }
    }

    private class OnSubscribe(
        private val sheets: List<Sheet>,
        private val twoLevelCache: TwoLevelCache,
        private val filesCacher: FilesCacher
    ) : Single.OnSubscribe<Boolean> {
        override fun call(t: SingleSubscriber<in Boolean>) {
            var allCached = true
            for (sheet in sheets) {
                val result = checkSheetCache(sheet)
                // Once one sheet is incomplete, allCached stays false, but the loop keeps going so
                // that later sheets still get their missing parts queued.
                allCached = allCached && result == Result.ALL_CACHED
                when (result) {
                    Result.LOW_RES_NOT_CACHED -> cacheLowRes(sheet)
                    Result.TILES_NOT_CACHED -> cacheTiles(sheet)
                    Result.NOTHING_CACHED -> {
                        cacheLowRes(sheet)
                        cacheTiles(sheet)
                    }

                    Result.ALL_CACHED -> {}
                }
            }
            // If the subscriber unsubscribed during the scan, no result is delivered.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(allCached)
            }
        }

        private fun cacheLowRes(sheet: Sheet) {
            val lowResUrl = sheet.androidFullFileUrl
            val floorplanId = sheet.floorplanId
            // A sheet that has no low-res URL or no floorplan id is not queued, so it reports a
            // missing low-res file again on the next check.
            if (lowResUrl != null && floorplanId != null) {
                filesCacher.queueSheetPriority(
                    lowResUrl,
                    floorplanDirectory,
                    sheet.projectId,
                    floorplanId,
                    sheet.id,
                    sheet.version
                )
            }
        }

        private fun cacheTiles(sheet: Sheet) {
            FloorplanCacheHelper.cacheFloorplan(sheet, filesCacher)
        }

        private enum class Result {
            ALL_CACHED, TILES_NOT_CACHED, LOW_RES_NOT_CACHED, NOTHING_CACHED
        }

        private fun checkSheetCache(sheet: Sheet): Result {
            val lowResUrl = sheet.androidFullFileUrl
            var lowResCached = false
            // Without a low-res URL, lowResCached stays false, so the sheet counts as having no
            // low-res file cached.
            if (lowResUrl != null) {
                lowResCached = twoLevelCache.exists(
                    CacheKeys.buildUrlFileName(lowResUrl), CacheDirectory.FLOORPLAN
                )
            }
            // A sheet without tile information has no tiles to cache
            var allTilesCached = true
            val tilesBaseUrl = sheet.tilesBaseUrl
            val tilesRowCount = sheet.tilesRowCount
            val tilesColumnCount = sheet.tilesColumnCount
            var tileUrls: List<String>? = null
            // Tile URLs are built only when the base URL, row count and column count are all
            // present; otherwise the tiles count as cached.
            if (tilesBaseUrl != null && tilesRowCount != null && tilesColumnCount != null) {
                tileUrls =
                    Sheet.computeTilesUrlsFor(tilesBaseUrl, tilesRowCount, tilesColumnCount)
            }
            if (tileUrls != null) {
                for (tile in tileUrls) {
                    // The scan stops at the first missing tile, because one gap is enough to mark
                    // the tiles as not cached.
                    if (!twoLevelCache.exists(CacheKeys.buildUrlFileName(tile), CacheDirectory.FLOORPLAN)) {
                        allTilesCached = false
                        break
                    }
                }
            }
            // This case is tested first, so that the single-missing results below apply only when
            // exactly one part is absent. For example, a low-res file that is present with one
            // tile missing gives TILES_NOT_CACHED.
            if (!lowResCached && !allTilesCached) {
                return Result.NOTHING_CACHED
            }
            return if (!lowResCached) {
                Result.LOW_RES_NOT_CACHED
            } else if (!allTilesCached) {
                Result.TILES_NOT_CACHED
            } else {
                Result.ALL_CACHED
            }
        }

        companion object {
            private val floorplanDirectory: CacheDirectory = CacheDirectory.FLOORPLAN
        }
    }
}
