/*
 * Wraps the table of files that may be in cache with lookups, a retry scheduler and pass-through
 * writes. The two top-file lookups catch any exception, log it at debug level and return null
 * instead. postponeOrDelete reads the try count, then either deletes the entry or writes a copy
 * back through insertOrReplace with a later next-try time and one more try counted.
 */
package net.cydalio.db.daos.impl

import backoff.RetryBackoff

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.tables.FileThatMayBeInCacheTable
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import net.cydalio.models.FileThatMayBeInCache

/**
 * Unlike the other DAOs shown, this class also offers insertOrIgnore.
 */
internal class FileThatMayBeInCacheTableDaoImpl(
    private val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable
) : FileThatMayBeInCacheDao, Dao {

    override val tableName: TableName get() = fileThatMayBeInCacheTable.tableName
    /**
     * Catches every Exception, not only a missing row, so a null result can mean either no match
     * or a failed query.
     */
    override fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        return try {
            fileThatMayBeInCacheTable.findNextTopFileThatMayBeInCacheIn((projectId))
        } catch (e: Exception) {
            Lumber.logger.d(e)
            null
        }
    }

    /**
     * Same handling as the next-file lookup: any error is logged and turned into null.
     */
    override fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        return try {
            fileThatMayBeInCacheTable.findValidTopFileThatMayBeInCacheIn((projectId))
        } catch (e: Exception) {
            Lumber.logger.d(e)
            null
        }
    }

    /**
     * Worked case: an entry with 15 tries passes the check and is rewritten with 16 tries and
     * nextTryAfter moved by delayFor(16); at 16 tries it is deleted, so an entry starting at 0
     * gets 16 postponements.
     */
    override fun postponeOrDelete(fileThatMayBeInCache: FileThatMayBeInCache) {
        if (!fileThatMayBeInCache.canBePostponed()) return delete(fileThatMayBeInCache)
        // The delay uses the incremented count and is added to the stored nextTryAfter, not to the
        // current time.
        val numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade + 1
        // Next attempt is pushed back by a delay that depends on the number of tries
        insertOrReplace(
            fileThatMayBeInCache.copy(nextTryAfter = fileThatMayBeInCache.nextTryAfter.plus(RetryBackoff.delayFor(numberOfTriesMade)), numberOfTriesMade = numberOfTriesMade)
        )
    }

    override fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) = fileThatMayBeInCacheTable.deleteAllFilesThatMayBeInCacheIn(projectId)

    override fun deleteAll() = fileThatMayBeInCacheTable.deleteAll()

    override fun findById(id: FileThatMayBeInCache.Id) = fileThatMayBeInCacheTable.findById(id)

    override fun deleteById(ids: List<FileThatMayBeInCache.Id>) = fileThatMayBeInCacheTable.deleteById(ids)

    override fun delete(models: List<FileThatMayBeInCache>) = fileThatMayBeInCacheTable.delete(models)

    override fun insertOrReplace(models: List<FileThatMayBeInCache>) = fileThatMayBeInCacheTable.insertOrReplace(models)

    override fun insert(models: List<FileThatMayBeInCache>) = fileThatMayBeInCacheTable.insert(models)

    /**
     * Forwards unchanged; whether existing rows are kept is decided by the table call.
     */
    override fun insertOrIgnore(models: List<FileThatMayBeInCache>) = fileThatMayBeInCacheTable.insertOrIgnore(models)

    override fun update(models: List<FileThatMayBeInCache>) = fileThatMayBeInCacheTable.update(models)

    override fun deleteById(id: FileThatMayBeInCache.Id) = fileThatMayBeInCacheTable.deleteById(id)

    override fun delete(model: FileThatMayBeInCache) = fileThatMayBeInCacheTable.delete(model)

    override fun insertOrReplace(model: FileThatMayBeInCache) = fileThatMayBeInCacheTable.insertOrReplace(model)

    override fun insert(model: FileThatMayBeInCache) = fileThatMayBeInCacheTable.insert(model)

    override fun update(model: FileThatMayBeInCache) = fileThatMayBeInCacheTable.update(model)

    companion object {
        // The limit is inclusive: try counts from 0 through 15 allow one more postponement.
        private fun FileThatMayBeInCache.canBePostponed() = numberOfTriesMade <= 15
    }
}
