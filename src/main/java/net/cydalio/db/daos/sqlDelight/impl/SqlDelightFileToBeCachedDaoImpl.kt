/*
 * Stores FileToBeCached records and answers queue queries over them, all by forwarding to
 * FileToBeCachedTable. postponeOrDelete applies the same retry rule as the cache-check DAO but
 * calls the table directly rather than going through this class's own methods. The pending check,
 * the filtered top-file lookups and the per-CacheDirectory counts have no try block, so any
 * exception from the table reaches the caller.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FileToBeCachedTable
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory
import text.backoffMillis

class SqlDelightFileToBeCachedDaoImpl constructor(
    private val fileToBeCachedTable: FileToBeCachedTable
) : Dao<FileToBeCached, FileToBeCached.Id>, FileToBeCachedDao {
    override fun delete(models: List<FileToBeCached>) {
        fileToBeCachedTable.delete(models)
    }

    override fun delete(model: FileToBeCached) {
        fileToBeCachedTable.delete(model)
    }

    override fun deleteAll() {
        fileToBeCachedTable.deleteAll()
    }

    override fun deleteById(ids: List<FileToBeCached.Id>) {
        fileToBeCachedTable.deleteById(ids)
    }

    override fun deleteById(id: FileToBeCached.Id) {
        fileToBeCachedTable.deleteById(id)
    }

    override fun findById(id: FileToBeCached.Id): FileToBeCached? {
        return fileToBeCachedTable.findById(id)
    }

    override val tableName: TableName
        get() = fileToBeCachedTable.tableName

    override fun insert(models: List<FileToBeCached>) {
        fileToBeCachedTable.insert(models)
    }

    override fun insert(model: FileToBeCached) {
        fileToBeCachedTable.insert(model)
    }

    override fun insertOrReplace(models: List<FileToBeCached>) {
        fileToBeCachedTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: FileToBeCached) {
        fileToBeCachedTable.insertOrReplace(model)
    }

    override fun update(models: List<FileToBeCached>) {
        fileToBeCachedTable.update(models)
    }

    override fun update(model: FileToBeCached) {
        fileToBeCachedTable.update(model)
    }

    /**
     * Worked case: numberOfTriesMade 15 still passes and is saved as 16 with nextTryAfter pushed
     * back by backoffMillis(16); the next call sees 16 and deletes the record.
     */
    override fun postponeOrDelete(fileToBeCached: FileToBeCached) {
        if (!canBePostponed(fileToBeCached)) {
            fileToBeCachedTable.delete(fileToBeCached)
        } else {
            val numberOfTries = fileToBeCached.numberOfTriesMade + 1
            // Only the try count and nextTryAfter change in the copy; insertOrReplace then writes
            // the updated record back.
            fileToBeCachedTable.insertOrReplace(
                fileToBeCached.copy(
                    nextTryAfter = fileToBeCached.nextTryAfter.plus(backoffMillis(numberOfTries)),
                    numberOfTriesMade = numberOfTries
                )
            )
        }
    }

    /**
     * The return type is inferred from the table call, so it follows whatever that method
     * declares.
     */
    override fun hasPendingFilesToBeCached(projectId: UUID) = fileToBeCachedTable.hasPendingFilesToBeCached(projectId)

    override fun deleteAllRecordsFor(project: UUID) {
        fileToBeCachedTable.deleteAllRecordsFor(project)
    }

    /**
     * Returns null when the table finds no record that matches the filter.
     */
    override fun findTopFileToBeCached(filter: FileToBeCachedDao.Filter): FileToBeCached? {
        return fileToBeCachedTable.findTopFileToBeCached(filter)
    }

    /**
     * noOfFiles is passed through unchecked; the table decides what happens for zero or negative
     * counts.
     */
    override fun findTopFilesToBeCached(filter: FileToBeCachedDao.Filter, noOfFiles: Int): List<FileToBeCached> =
        fileToBeCachedTable.findTopFilesToBeCached(filter, noOfFiles)

    /**
     * Returns the table's list of Int and Long pairs for the given directory unchanged.
     */
    override fun findPriorityCountForCache(cacheDirectory: CacheDirectory): List<Pair<Int, Long>> =
        fileToBeCachedTable.findPriorityCountForCache(cacheDirectory)

    override fun findCountOfFilesInCache(cacheDirectory: CacheDirectory): Long =
        fileToBeCachedTable.findCountOfFilesInCache(cacheDirectory)

    companion object {
        // Uses the same inclusive limit of 15 tries as the cache-check DAO.
        private fun canBePostponed(fileToBeCached: FileToBeCached): Boolean {
            return fileToBeCached.numberOfTriesMade <= 15
        }
    }
}
