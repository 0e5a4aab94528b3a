/*
 * Wraps the generated queries for the files-that-may-be-in-cache table. It maps each returned row
 * to the app model through FileThatMayBeInCacheDbModelMapper and flattens models into column
 * arguments on writes. Rows are identified by the pair of cache directory and download URL, which
 * together make up FileThatMayBeInCache.Id. The insert, insert-or-ignore, insert-or-replace and
 * update methods each run their per-row statements inside one delegate transaction. The delete
 * methods issue their statements without one.
 */
package net.cydalio.db.tables

import java.util.UUID

import org.joda.time.DateTime

import net.cydalio.db.local.FilesThatMayBeInCacheQueries
import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.db.tables.dbModelMappers.FileThatMayBeInCacheDbModelMapper
import net.cydalio.models.FileThatMayBeInCache

/**
 * Table of files that may be present in a cache directory
 */
internal class FileThatMayBeInCacheTable internal constructor(
    private val delegate: FilesThatMayBeInCacheQueries
) : Table<FileThatMayBeInCache, FileThatMayBeInCache.Id> {

    /**
     * Returns the top file that may be in cache for the given project, or null if there is none
     *
     * Table: FILES_THAT_MAY_BE_IN_CACHE
     */
    fun findNextTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        // executeAsOneOrNull yields null when no row matches and throws if the query returns more
        // than one row, so the query itself must narrow the result to at most one.
        val filesThatMayBeInCache: Files_that_may_be_in_cache? =
            delegate.findNextTopFileThatMayBeInCacheIn(projectId).executeAsOneOrNull()

        return if (filesThatMayBeInCache != null) {
            FileThatMayBeInCacheDbModelMapper.mapToModel(filesThatMayBeInCache)
        } else {
            null
        }
    }

    /**
     * Returns the top file that may be in cache for the given project that is valid at the
     * current time, or null if there is none
     *
     * Table: FILES_THAT_MAY_BE_IN_CACHE
     */
    fun findValidTopFileThatMayBeInCacheIn(projectId: UUID): FileThatMayBeInCache? {
        // DateTime.now() is read on every call, so validity is judged against the moment of the
        // call, and two calls a moment apart can return different rows.
        val filesThatMayBeInCache: Files_that_may_be_in_cache? =
            delegate.findValidTopFileThatMayBeInCacheIn(projectId, DateTime.now())
                .executeAsOneOrNull()

        return if (filesThatMayBeInCache != null) {
            FileThatMayBeInCacheDbModelMapper.mapToModel(filesThatMayBeInCache)
        } else {
            null
        }
    }

    /**
     * Deletes all files that may be in cache contained in a project
     *
     * Table: FILES_THAT_MAY_BE_IN_CACHE
     */
    fun deleteAllFilesThatMayBeInCacheIn(projectId: UUID) {
        return delegate.deleteAllFilesThatMayBeInCacheIn(projectId)
    }

    /**
     * Returns the file that may be in cache with the given cache directory and download url
     *
     * Table: FILES_THAT_MAY_BE_IN_CACHE
     */
    override fun findById(id: FileThatMayBeInCache.Id): FileThatMayBeInCache? {
        // The two parts of the id are passed as separate query arguments because together they are
        // the row's identity; a match needs both to agree.
        val filesThatMayBeInCache = delegate.selectById(
            cacheDirectory = id.cacheDirectory,
            downloadFileUrl = id.downloadFileUrl
        ).executeAsOneOrNull()
        return if (filesThatMayBeInCache != null) {
            FileThatMayBeInCacheDbModelMapper.mapToModel(filesThatMayBeInCache)
        } else {
            null
        }
    }

    override fun delete(models: List<FileThatMayBeInCache>) {
        // Only the ids of the given models are used, so their other fields play no part in what
        // gets deleted; an empty list deletes nothing.
        return deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<FileThatMayBeInCache.Id>) {
        // Each id runs its own delete statement with no enclosing transaction, so if one statement
        // fails, the deletes already made for earlier ids in the list stay applied.
        ids.forEach {
            delegate.deleteByIds(
                cacheDirectory = it.cacheDirectory,
                downloadFileUrl = it.downloadFileUrl
            )
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun insert(models: List<FileThatMayBeInCache>) {
        // The loop runs inside one transaction, so an exception on any row rolls back the rows
        // already inserted from the same list and nothing from that call is kept.
        return delegate.transaction {
            models.forEach { fileThatMayBeInCache ->
                delegate.insert(
                    cacheDirectory = fileThatMayBeInCache.cacheDirectory,
                    downloadFileUrl = fileThatMayBeInCache.downloadFileUrl,
                    tilesPackageInfo = fileThatMayBeInCache.tilesPackageInfo,
                    projectId = fileThatMayBeInCache.projectId,
                    nextTryAfter = fileThatMayBeInCache.nextTryAfter,
                    numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade
                )
            }
        }
    }

    fun insertOrIgnore(models: List<FileThatMayBeInCache>) {
        // Uses the same transaction pattern as insert; the only difference is which generated
        // statement runs for each row.
        return delegate.transaction {
            models.forEach { fileThatMayBeInCache ->
                delegate.insertOrIgnore(
                    cacheDirectory = fileThatMayBeInCache.cacheDirectory,
                    downloadFileUrl = fileThatMayBeInCache.downloadFileUrl,
                    tilesPackageInfo = fileThatMayBeInCache.tilesPackageInfo,
                    projectId = fileThatMayBeInCache.projectId,
                    nextTryAfter = fileThatMayBeInCache.nextTryAfter,
                    numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade
                )
            }
        }
    }

    override fun insertOrReplace(models: List<FileThatMayBeInCache>) {
        // Same single-transaction loop as insert, here calling the generated insertOrReplace
        // statement for each model.
        return delegate.transaction {
            models.forEach { fileThatMayBeInCache ->
                delegate.insertOrReplace(
                    cacheDirectory = fileThatMayBeInCache.cacheDirectory,
                    downloadFileUrl = fileThatMayBeInCache.downloadFileUrl,
                    tilesPackageInfo = fileThatMayBeInCache.tilesPackageInfo,
                    projectId = fileThatMayBeInCache.projectId,
                    nextTryAfter = fileThatMayBeInCache.nextTryAfter,
                    numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade
                )
            }
        }
    }

    override fun update(models: List<FileThatMayBeInCache>) {
        return delegate.transaction {
            // Arguments are passed by name, so listing the cache directory and URL after the data
            // columns does not change which column receives which value.
            models.forEach { fileThatMayBeInCache ->
                delegate.update(
                    tilesPackageInfo = fileThatMayBeInCache.tilesPackageInfo,
                    projectId = fileThatMayBeInCache.projectId,
                    nextTryAfter = fileThatMayBeInCache.nextTryAfter,
                    numberOfTriesMade = fileThatMayBeInCache.numberOfTriesMade,
                    cacheDirectory = fileThatMayBeInCache.cacheDirectory,
                    downloadFileUrl = fileThatMayBeInCache.downloadFileUrl
                )
            }
        }
    }

    /**
     * Tells callers of the Table interface which TableName this implementation serves.
     */
    override val tableName = TableName.FILES_THAT_MAY_BE_IN_CACHE
}
