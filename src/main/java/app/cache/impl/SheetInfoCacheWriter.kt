/*
 * Records in the database which files of a sheet are cached whenever the cache warmer reports a
 * cached file. Each report upserts one CachedSheetInfo row keyed by sheet id, merging the new
 * file's thumb or full flag with the existing row.
 */
package app.cache.impl

import app.sync2.CacheWarmer
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.logger.Lumber
import net.cydalio.models.CachedSheetInfo
import net.cydalio.models.FileToBeCached
import org.joda.time.DateTime

class SheetInfoCacheWriter(private val cachedSheetInfoDao: CachedSheetInfoDao): CacheWarmer.FileCachedListener {

    private fun upsertSheetInfo(fileToBeCached: FileToBeCached) {
        val projectId = fileToBeCached.projectId ?: return
        val sheetInfo = fileToBeCached.sheetInfo ?: return
        // Files lacking a project or sheet info, and sheets delivered as tile packages, are not
        // recorded.
        if (sheetInfo.tilesPackageInfo != null) return

        val currentInfo = cachedSheetInfoDao.findById(sheetInfo.sheetId)
        // Caching a thumb sets the thumb flag and keeps the stored full flag; caching the full
        // file does the reverse. With no row yet, the other flag starts false.
        val isThumbCached = if (sheetInfo.isThumb) true else currentInfo?.isThumbFileCached ?: false
        val isFullCached = if (sheetInfo.isThumb) currentInfo?.isFullFileCached ?: false else true
        val lastCachedAt = DateTime.now()
        // Keeps any earlier check time; a new row starts at epoch zero milliseconds.
        val freshnessCheckedAt = currentInfo?.freshnessCheckedAt ?: DateTime(0L)
        val cachedSheetInfo = CachedSheetInfo(
                sheetId = sheetInfo.sheetId,
                floorplanId = sheetInfo.floorplanId,
                projectId = projectId,
                version = sheetInfo.sheetVersion,
                isThumbFileCached = isThumbCached,
                isFullFileCached = isFullCached,
                cachedAt = lastCachedAt,
                freshnessCheckedAt = freshnessCheckedAt,
        )

        if (currentInfo == null) {
            cachedSheetInfoDao.insert(cachedSheetInfo)
        } else {
            cachedSheetInfoDao.update(cachedSheetInfo)
        }
    }

    override fun onFileCached(fileToBeCached: FileToBeCached) {
        try {
            upsertSheetInfo(fileToBeCached)
        } catch (e1: Exception) {
            // The retry repeats the lookup, so it may choose insert or update anew. Only the
            // second failure is logged.
            try {
                upsertSheetInfo(fileToBeCached)
            } catch (e2: Exception) {
                Lumber.logger.logException(e2)
            }
        }
    }
}
