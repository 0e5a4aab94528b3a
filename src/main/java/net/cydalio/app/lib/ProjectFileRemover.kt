/*
 * Removes a project's cached files one at a time while its removal record says files remain.
 * removeProjectFiles loops: it rereads the record, takes the next valid file row, evicts its cache
 * keys through FileBatchCacher and deletes the row, until no row remains or only postponed rows
 * remain, when it schedules another project sync.
 */
package net.cydalio.app.lib

import java.util.UUID
import java.util.concurrent.TimeUnit
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import app.util.CacheKeys
import app.work.ProjectSyncScheduler
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.models.FileThatMayBeInCache
import net.cydalio.models.ProjectToBeRemovedFromDevice
import net.cydalio.models.Sheet

object ProjectFileRemover {

    /**
     * A file with tiles package info maps to the tile URLs Sheet.computeTilesUrlsFor builds from
     * its base URL and row and column counts; otherwise its single download URL is used, and each
     * URL becomes a cache file name.
     */
    private fun removeCachedFiles(
        twoLevelCache: TwoLevelCache,
        fileThatMayBeInCache: FileThatMayBeInCache,
        cachedFileRemover: FileBatchCacher
    ) {
        val urls = fileThatMayBeInCache.tilesPackageInfo.let {
            if (it == null) listOf(fileThatMayBeInCache.downloadFileUrl)
            else Sheet.computeTilesUrlsFor(it.tilesBaseUrl, it.tilesRowCount, it.tilesColumnCount)
        }.map { CacheKeys.buildUrlFileName(it) }

        cachedFileRemover.cacheFiles(urls, fileThatMayBeInCache.cacheDirectory.toCacheStorageDirectory(), twoLevelCache)
    }

    /**
     * Returns SUCCESS when the removal record is gone or no file is left to remove,
     * FAILURE when the remaining files can only be retried later, in which case
     * another run has been queued.
     */
    fun removeProjectFiles(
        projectId: UUID,
        fmcDao: FileThatMayBeInCacheDao,
        ptrDao: ProjectToBeRemovedFromDeviceDao,
        twoLevelCache: TwoLevelCache,
        cachedFileRemover: FileBatchCacher,
        projectFilesRemovalWorkQueuer: ProjectSyncScheduler,
        clock: TimeSource
    ): WorkResult {
        var fileThatMayBeInCache: FileThatMayBeInCache?
        var ptr: ProjectToBeRemovedFromDevice?

        removal@ while (true) {
            // The record is reread on each pass, so the loop stops as soon as it is gone or marked
            // filesDeleted.
            ptr = ptrDao.findById(projectId)
            if (ptr == null || ptr.filesDeleted)
                break@removal

            fileThatMayBeInCache = fmcDao.findValidTopFileThatMayBeInCacheIn(projectId)

            if (fileThatMayBeInCache == null) {
                // No file is ready now; a postponed one, if any, decides between finishing and
                // rescheduling.
                fileThatMayBeInCache = fmcDao.findNextTopFileThatMayBeInCacheIn(projectId)

                if (fileThatMayBeInCache == null) {
                    // Every file is gone: delete the record if the database side is also done,
                    // otherwise set filesDeleted for ProjectDataCleanup to finish.
                    if (ptr.dbDataNuked)
                        ptrDao.deleteForProjectWithId(projectId)
                    else
                        ptrDao.update(ptr.copy(filesDeleted = true))

                    break@removal
                } else {
                    // Wait until the postponed file may be tried again, plus one second
                    val millis = (fileThatMayBeInCache.nextTryAfter.millis - clock.currentMillis()) + 1_000
                    // With nextTryAfter 4,000 ms after now, millis is 5,000.
                    projectFilesRemovalWorkQueuer.scheduleProjectSync(projectId, Duration(millis, TimeUnit.MILLISECONDS))
                    return WorkResult.FAILURE
                }
            }

            try {
                removeCachedFiles(twoLevelCache, fileThatMayBeInCache, cachedFileRemover)
                fmcDao.delete(fileThatMayBeInCache)
            } catch (e: CacheException) {
                // On a cache failure the DAO postpones or deletes the row, and the loop goes on to
                // its next pass.
                fmcDao.postponeOrDelete(fileThatMayBeInCache)
            }
        }

        return WorkResult.SUCCESS
    }
}
