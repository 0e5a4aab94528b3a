/*
 * Stores files queued for a cache check per project, along with their retry schedule.
 * postponeOrDelete either drops an entry past its try limit or rewrites it with one more try and a
 * later nextTryAfter taken from RetryBackoff. The two finders read a project's first row in
 * nextTryAfter order. One ignores whether the row is due, and the other only looks at rows due
 * now. Table and DAO are fetched from the provider on each access.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.mapper.lib.extractFirstModelAndClose

import java.util.UUID

import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.FilesThatMayBeInCacheTable
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import net.cydalio.models.FileThatMayBeInCache
import net.cydalio.utils.RetryBackoff

import org.joda.time.DateTime

internal class FileThatMayBeInCacheDaoImpl(
        private val falkonTablesProvider: FalkonTablesProvider
) : BaseDaoImpl<FileThatMayBeInCache, FileThatMayBeInCache.Id>(), FileThatMayBeInCacheDao {

    private val table: FilesThatMayBeInCacheTable
        get() = falkonTablesProvider.filesThatMayBeInCacheTable

    override val falkonDao: com.landerel.falkon.dao.Dao<FileThatMayBeInCache, FileThatMayBeInCache.Id>
        get() = table.dao

    override val tableName: TableName
        get() = table.tableName

    /**
     * Example: an entry with 15 tries can still be postponed and is stored with 16 tries. On the
     * next call 16 is over the limit, so it is deleted.
     */
    override fun postponeOrDelete(fileThatMayBeInCache: FileThatMayBeInCache) {
        if (!fileThatMayBeInCache.canBePostponed()) {
            delete(fileThatMayBeInCache)

        } else {
            // The new count is both stored and passed to the backoff, so the delay belongs to the
            // try being recorded.
            val numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade + 1
            // The delay is added to the previous nextTryAfter, not to the current time.
            val nextTryAfter = fileThatMayBeInCache
                    .nextTryAfter
                    .plus(RetryBackoff.delayFor(numberOfTriesMade))

            // The copy keeps the same id, so this overwrites the existing row instead of adding a
            // second one.
            insertOrReplace(fileThatMayBeInCache.copy(
                    numberOfTriesMade = numberOfTriesMade,
                    nextTryAfter = nextTryAfter
            ))
        }
    }

    /**
     * Only this project's rows are removed, unlike deleteAll.
     */
    override fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) {
        falkonDao
                .deleteBuilder()
                .where().eq(table.projectId, projectId)
                .delete()
    }

    /**
     * This method only returns the top file based on priority, without taking into account if it
     * can be tried or not
     */
    override fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        return try {
            falkonDao
                    .queryBuilder()
                    .where().eq(table.projectId, projectId)
                    .orderBy(table.nextTryAfter, true)
                    .limit(1)
                    .compile()
                    .extractFirstModelAndClose(table) { it.name }

        } catch (e: Exception) {
            Lumber.logger.error(e)
            null
        }
    }

    /**
     * Only rows whose nextTryAfter is at or before the current time qualify. With none due, the
     * result is null.
     */
    override fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        return try {
            falkonDao
                    .queryBuilder()
                    .where().eq(table.projectId, projectId)
                    .and()
                    .le(table.nextTryAfter, DateTime.now())
                    .orderBy(table.nextTryAfter, true)
                    .limit(1)
                    .compile()
                    .extractFirstModelAndClose(table) { it.name }

        } catch (e: Exception) {
            Lumber.logger.error(e)
            null
        }
    }

    companion object {
        /**
         * The retry limit is 15 tries made, inclusive.
         */
        private fun FileThatMayBeInCache.canBePostponed(): Boolean = numberOfTriesMade <= 15
    }
}
