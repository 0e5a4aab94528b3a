package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory

/** DAO of FileToBeCached; SqlDelightFileToBeCachedDaoImpl implements it. */
interface FileToBeCachedDao : Dao<FileToBeCached, FileToBeCached.Id> {
    fun postponeOrDelete(fileToBeCached: FileToBeCached): Unit
    fun deleteAllRecordsFor(project: UUID): Unit
    fun findTopFileToBeCached(filter: FileToBeCachedDao.Filter): FileToBeCached?
    fun findTopFilesToBeCached(filter: FileToBeCachedDao.Filter, noOfFiles: Int): List<FileToBeCached>
    fun findPriorityCountForCache(cacheDirectory: CacheDirectory): List<Pair<Int, Long>>
    fun findCountOfFilesInCache(cacheDirectory: CacheDirectory): Long
    fun hasPendingFilesToBeCached(projectId: UUID): Boolean

    /** Which pending files a caching run takes. */
    enum class Filter {
        NONE,
        EXCLUDE_TEMP_DIRECTORY,
        CACHE_ONLY_PLAN_TEXT_BIM_THUMBS_PLAN_THUMBS_AND_LOW_RES
    }
}
