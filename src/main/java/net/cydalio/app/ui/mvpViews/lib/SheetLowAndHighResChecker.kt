/*
 * Checks on a background scheduler whether each sheet's low-res file and all its tiles are in the
 * floorplan cache, queues whatever is missing, and reports one combined flag on the UI scheduler.
 * checkSheets builds a Single from the private OnSubscribe. That class walks the sheets in order,
 * classifies each with getCacheResult, and calls cacheLowResSheet, cacheTiles or both for the
 * gaps. The flag stays true only while every sheet so far was ALL_CACHED, so one miss makes the
 * callback receive false even though the download was queued. An empty sheet list yields true.
 */
package net.cydalio.app.ui.mvpViews.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.FwSchedulers
import net.cydalio.app.lib.SheetTilesCacher
import net.cydalio.app.lib.utils.UrlKeys
import app.rx.isSubscribed
import net.cydalio.models.Sheet
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1

/**
 * To be used to check whether both the low and high res versions of a sheet are cached or whether
 * anyone of it has to be fetched from the server.
 */
class SheetLowAndHighResChecker(
    private val twoLevelCache: TwoLevelCache,
    private val filesCacher: FilesCacher,
    private val fwSchedulers: FwSchedulers,
    private val callback: Callback
) {

    /**
     * @param sheets sheets to be checked
     */
    fun checkSheets(sheets: List<Sheet>) {
        // The cache checks and the queuing both run on the background scheduler; only the callback
        // is moved to the UI scheduler.
        Single.create(OnSubscribe(sheets, twoLevelCache, filesCacher))
            .subscribeOn(fwSchedulers.backgroundScheduler())
            .observeOn(fwSchedulers.uiScheduler())
            .subscribe(Action1 { callback.onResult(it) })
    }

    /**
     * Called when the checking is done
     */
    interface Callback {

        /**
         * @param allAvailable true if all files are cached; false otherwise
         */
        fun onResult(allAvailable: Boolean)
    }

    private class OnSubscribe(
        private val sheets: List<Sheet>,
        private val twoLevelCache: TwoLevelCache,
        private val filesCacher: FilesCacher
    ) : Single.OnSubscribe<Boolean> {

        override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {
            cacheSheets(singleSubscriber)
        }

        private fun cacheSheets(singleSubscriber: SingleSubscriber<in Boolean>) {
            var allSheetsCached = true

            sheets.forEach { sheet ->
                val result = getCacheResult(sheet)
                // Once false, the flag stays false, but the loop keeps going so every sheet still
                // gets its missing parts queued.
                allSheetsCached = allSheetsCached && result == Result.ALL_CACHED

                when (result) {
                    Result.NOTHING_CACHED -> {
                        cacheLowResSheet(sheet)
                        cacheTiles(sheet)
                    }
                    Result.LOW_RES_NOT_CACHED -> cacheLowResSheet(sheet)
                    Result.TILES_NOT_CACHED -> cacheTiles(sheet)
                    else -> {
                        // no op
                    }
                }
            }

            // If the subscriber has unsubscribed by now, nothing is delivered, though the queuing
            // above has already happened.
            if (singleSubscriber.isSubscribed()) {
                singleSubscriber.onSuccess(allSheetsCached)
            }
        }

        private fun cacheLowResSheet(sheet: Sheet) {
            val fileUrl = sheet.androidFullFileUrl
            val floorplanId = sheet.floorplanId

            // A sheet with no file URL is never queued here, and getCacheResult counts it as not
            // cached, so it keeps the overall result false.
            if (fileUrl != null && floorplanId != null) {
                filesCacher.queueSheetPriority(
                    fileUrl,
                    cacheDirectory,
                    sheet.projectId,
                    floorplanId,
                    sheet.id,
                    sheet.version
                )
            }
        }

        private fun cacheTiles(sheet: Sheet) {
            SheetTilesCacher.cacheTiles(sheet, filesCacher)
        }

        private fun getCacheResult(sheet: Sheet): Result {
            val lowResCached: Boolean = sheet.androidFullFileUrl?.let {
                twoLevelCache.isCached(UrlKeys.keyFor(it), cacheDirectory)
            } ?: false

            val tilesBaseUrl = sheet.tilesBaseUrl
            val tilesRowCount = sheet.tilesRowCount
            val tilesColumnCount = sheet.tilesColumnCount
            // Unless all three tile fields are set, the list is empty. Because all on an empty
            // list is true, such a sheet counts as having its tiles cached.
            val tilesUrls =
                if (tilesBaseUrl != null && tilesRowCount != null && tilesColumnCount != null) {
                    Sheet.computeTilesUrlsFor(tilesBaseUrl, tilesRowCount, tilesColumnCount)
                } else {
                    listOf()
                }

            val tilesCached = tilesUrls.all { twoLevelCache.isCached(UrlKeys.keyFor(it), cacheDirectory) }

            // The both-missing case must be tested first: with lowResCached false and tilesCached
            // false, the result is NOTHING_CACHED rather than LOW_RES_NOT_CACHED.
            return when {
                !lowResCached && !tilesCached ->  Result.NOTHING_CACHED
                !lowResCached ->  Result.LOW_RES_NOT_CACHED
                !tilesCached ->  Result.TILES_NOT_CACHED
                else -> Result.ALL_CACHED
            }
        }

        private enum class Result {
            ALL_CACHED,
            TILES_NOT_CACHED,
            LOW_RES_NOT_CACHED,
            NOTHING_CACHED
        }

        companion object {
            /**
             * The cache lookups and the low-res queuing share this one directory, so a queued file
             * is later found by the same check.
             */
            private val cacheDirectory = CacheDirectory.FLOORPLAN
        }
    }
}
