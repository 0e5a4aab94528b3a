/*
 * Wraps the table of files queued for caching with pending checks, top-N selection, per-directory
 * counts and pass-through writes. postponeOrDelete reads the try count, then either deletes the
 * row or writes back a copy with one more try and a later next-try time. Unlike the lookups in the
 * may-be-in-cache DAO, none of these calls catch exceptions, so table errors reach the caller.
 */
package net.cydalio.db.daos.impl

import backoff.RetryBackoff

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.tables.FileToBeCachedTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory

internal class FileToBeCachedDaoImpl(
    private val fileToBeCachedTable: FileToBeCachedTable
) : FileToBeCachedDao, Dao {

    override val tableName: TableName get() = fileToBeCachedTable.tableName

    override fun hasPendingFilesToBeCached(projectId: UUID) = fileToBeCachedTable.hasPendingFilesToBeCached(projectId)

    /**
     * The filter and noOfFiles go to the table unchanged; how they narrow or cap the selection is
     * set there.
     */
    override fun findTopFilesToBeCached(filter: FileToBeCachedDao.Filter, noOfFiles: Int) = fileToBeCachedTable.findTopFilesToBeCached(filter, noOfFiles)

    /**
     * Both cache-directory queries forward the same CacheDirectory; the count and the priority
     * count are read with separate table calls.
     */
    override fun findCountOfFilesInCache(cacheDirectory: CacheDirectory) = fileToBeCachedTable.findCountOfFilesInCache(cacheDirectory)

    override fun findPriorityCountForCache(cacheDirectory: CacheDirectory) = fileToBeCachedTable.findPriorityCountForCache(cacheDirectory)

    /**
     * Worked case: with 15 tries the row is rewritten with 16 and nextTryAfter plus delayFor(16);
     * with 16 tries it is deleted outright.
     */
    override fun postponeOrDelete(fileToBeCached: FileToBeCached) {
        // Calls the table directly rather than this class's delete, which only forwards to the
        // same table method.
        if (!fileToBeCached.canBePostponed()) return fileToBeCachedTable.delete(fileToBeCached)
        // The incremented count sets both the stored try count and the delay, and the delay builds
        // on the existing nextTryAfter.
        val numberOfTriesMade = fileToBeCached.numberOfTriesMade + 1
        // Next attempt is pushed back by a delay that depends on the number of tries
        fileToBeCachedTable.insertOrReplace(
            fileToBeCached.copy(nextTryAfter = fileToBeCached.nextTryAfter.plus(RetryBackoff.delayFor(numberOfTriesMade)), numberOfTriesMade = numberOfTriesMade)
        )
    }

    /**
     * Removes every row for the given project id through a single table call.
     */
    override fun deleteAllRecordsFor(project: UUID) = fileToBeCachedTable.deleteAllRecordsFor(project)

    override fun deleteAll() = fileToBeCachedTable.deleteAll()

    override fun findById(id: FileToBeCached.Id) = fileToBeCachedTable.findById(id)

    override fun deleteById(ids: List<FileToBeCached.Id>) = fileToBeCachedTable.deleteById(ids)

    override fun delete(models: List<FileToBeCached>) = fileToBeCachedTable.delete(models)

    override fun insertOrReplace(models: List<FileToBeCached>) = fileToBeCachedTable.insertOrReplace(models)

    override fun insert(models: List<FileToBeCached>) = fileToBeCachedTable.insert(models)

    override fun update(models: List<FileToBeCached>) = fileToBeCachedTable.update(models)

    override fun deleteById(id: FileToBeCached.Id) = fileToBeCachedTable.deleteById(id)

    override fun delete(model: FileToBeCached) = fileToBeCachedTable.delete(model)

    override fun insertOrReplace(model: FileToBeCached) = fileToBeCachedTable.insertOrReplace(model)

    override fun insert(model: FileToBeCached) = fileToBeCachedTable.insert(model)

    override fun update(model: FileToBeCached) = fileToBeCachedTable.update(model)

    companion object {
        // The limit is inclusive, the same threshold of 15 used for files that may be in cache.
        private fun FileToBeCached.canBePostponed() = numberOfTriesMade <= 15
    }
}
