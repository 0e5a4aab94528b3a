package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FileThatMayBeInCache

/** DAO of FileThatMayBeInCache; SqlDelightFileThatMayBeInCacheTableDaoImpl implements it. */
interface FileThatMayBeInCacheDao : Dao<FileThatMayBeInCache, FileThatMayBeInCache.Id> {
    fun postponeOrDelete(fileThatMayBeInCache: FileThatMayBeInCache): Unit
    fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID): Unit
    fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache?
    fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache?
    fun insertOrIgnore(models: List<FileThatMayBeInCache>): Unit
}
