/*
 * Records files that may need caching and reports cache table changes to an EventsAccumulator.
 * Both notify methods only send a mark, for the whole table or for one project, and write nothing
 * themselves.
 */
package app.sync

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.models.FileThatMayBeInCache
import net.cydalio.models.FileToBeCached

import org.joda.time.DateTime

class FileCacheWriter(
    private val filesThatMayBeInCacheDao: Dao<FileThatMayBeInCache, FileThatMayBeInCache.Id>
) {

    fun notifyCacheCleared(eventsAccumulator: EventsAccumulator) {
        eventsAccumulator.markTableDeleted(filesThatMayBeInCacheDao.tableName)
    }

    fun notifyCacheClearedForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator) {
        eventsAccumulator.markTableDeletedForProject(
            filesThatMayBeInCacheDao.tableName,
            forProjectId
        )
    }

    fun cacheFilesToBeCached(
        filesToBeCached: List<FileToBeCached>,
        eventsAccumulator: EventsAccumulator
    ) {
        val filesThatMayBeInCache =
            filesToBeCached.map {
                // Each entry starts with zero tries and nextTryAfter set to now, so it is due at
                // once; tilesPackageInfo is null when the file has no sheetInfo.
                FileThatMayBeInCache(
                    cacheDirectory = it.cacheDirectory,
                    downloadFileUrl = it.downloadFileUrl,
                    tilesPackageInfo = it.sheetInfo?.tilesPackageInfo,
                    projectId = it.projectId,
                    nextTryAfter = DateTime.now(),
                    numberOfTriesMade = 0
                )
            }
        // An empty input writes nothing and sends no mark; otherwise insertOrReplace overwrites
        // any row with the same key, which resets its try count to zero.
        if (filesThatMayBeInCache.isNotEmpty()) {
            filesThatMayBeInCacheDao.insertOrReplace(filesThatMayBeInCache)
            eventsAccumulator.markTableChanged(filesThatMayBeInCacheDao.tableName)
        }
    }
}
