/*
 * Stores FileThatMayBeInCache records and schedules retries for them. Plain CRUD calls go straight
 * to FileThatMayBeInCacheTable, while postponeOrDelete either drops a record once it has run out
 * of tries or rewrites it with a later nextTryAfter and a higher try count. The two top-file
 * lookups log any exception and return null, so a caller gets the same result on a failed query as
 * when no row is found.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileThatMayBeInCacheDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FileThatMayBeInCacheTable
import net.cydalio.logger.Lumber
import net.cydalio.models.FileThatMayBeInCache
import text.backoffMillis

class SqlDelightFileThatMayBeInCacheTableDaoImpl constructor(
    private val fileThatMayBeInCacheTable: FileThatMayBeInCacheTable
) : Dao<FileThatMayBeInCache, FileThatMayBeInCache.Id>, FileThatMayBeInCacheDao {
    override fun delete(models: List<FileThatMayBeInCache>) {
        fileThatMayBeInCacheTable.delete(models)
    }

    override fun delete(model: FileThatMayBeInCache) {
        fileThatMayBeInCacheTable.delete(model)
    }

    override fun deleteAll() {
        fileThatMayBeInCacheTable.deleteAll()
    }

    override fun deleteById(ids: List<FileThatMayBeInCache.Id>) {
        fileThatMayBeInCacheTable.deleteById(ids)
    }

    override fun deleteById(id: FileThatMayBeInCache.Id) {
        fileThatMayBeInCacheTable.deleteById(id)
    }

    override fun findById(id: FileThatMayBeInCache.Id): FileThatMayBeInCache? {
        return fileThatMayBeInCacheTable.findById(id)
    }

    override val tableName: TableName
        get() = fileThatMayBeInCacheTable.tableName

    override fun insert(models: List<FileThatMayBeInCache>) {
        fileThatMayBeInCacheTable.insert(models)
    }

    override fun insert(model: FileThatMayBeInCache) {
        fileThatMayBeInCacheTable.insert(model)
    }

    /**
     * Only a list overload of insertOrIgnore exists here; it forwards to the table like the other
     * writes.
     */
    override fun insertOrIgnore(models: List<FileThatMayBeInCache>) {
        fileThatMayBeInCacheTable.insertOrIgnore(models)
    }

    override fun insertOrReplace(models: List<FileThatMayBeInCache>) {
        fileThatMayBeInCacheTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: FileThatMayBeInCache) {
        fileThatMayBeInCacheTable.insertOrReplace(model)
    }

    override fun update(models: List<FileThatMayBeInCache>) {
        fileThatMayBeInCacheTable.update(models)
    }

    override fun update(model: FileThatMayBeInCache) {
        fileThatMayBeInCacheTable.update(model)
    }

    /**
     * Worked case: numberOfTriesMade 3 passes the check, becomes 4, and nextTryAfter moves on by
     * backoffMillis(4); a record starting at 0 is rewritten 16 times (tries 0 to 15) and is
     * deleted on the 17th call.
     */
    override fun postponeOrDelete(fileThatMayBeInCache: FileThatMayBeInCache) {
        if (!canBePostponed(fileThatMayBeInCache)) {
            // Goes through this class's own delete, which forwards to the table.
            this.delete(fileThatMayBeInCache)
        } else {
            val numberOfTries = fileThatMayBeInCache.numberOfTriesMade + 1

            // copy changes only nextTryAfter and numberOfTriesMade, and the backoff is added to
            // the old nextTryAfter rather than to the current time, so the delays pile up.
            insertOrReplace(
                fileThatMayBeInCache.copy(
                    nextTryAfter = fileThatMayBeInCache.nextTryAfter.plus(backoffMillis(numberOfTries)),
                    numberOfTriesMade = numberOfTries
                )
            )
        }
    }

    override fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) {
        fileThatMayBeInCacheTable.deleteAllFilesThatMayBeInCacheIn(projectId)
    }

    /**
     * Any exception from the table is caught and logged through Lumber.e, and null is returned in
     * its place.
     */
    override fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? =
        try {
            fileThatMayBeInCacheTable.findNextTopFileThatMayBeInCacheIn(projectId)
        } catch (e: Exception) {
            Lumber.e(e)
            null
        }

    /**
     * Same catch, log and return-null handling as findNextTopFileThatMayBeInCacheIn.
     */
    override fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? =
        try {
            fileThatMayBeInCacheTable.findValidTopFileThatMayBeInCacheIn(projectId)
        } catch (e: Exception) {
            Lumber.e(e)
            null
        }

    companion object {
        /**
         * The limit is inclusive: 15 tries still allows one more postponement, while 16 leads to
         * deletion.
         */
        private fun canBePostponed(fileThatMayBeInCache: FileThatMayBeInCache): Boolean {
            return fileThatMayBeInCache.numberOfTriesMade <= 15
        }
    }
}
