/*
 * Adapts the generated SQL queries for the files-to-be-cached table to the generic Table
 * interface, with each row keyed by the pair of cache directory and download URL. Batch writes
 * wrap the whole list in one transaction and pass model fields in the order the generated query
 * expects, while reads run a query and turn rows back into models through the mapper object.
 * Beyond the generic operations it offers deletion by project, counts per priority or per cache
 * directory, and a pick of the next files to fetch chosen by a filter, where each of those queries
 * is given the current time.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import java.util.UUID
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.local.FilesToBeCachedQueries
import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.db.tables.dbModelMappers.FileToBeCachedDbModelMapper
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

class FileToBeCachedTable(
        internal val delegate: FilesToBeCachedQueries
) : Table<FileToBeCached, FileToBeCached.Id> {

    //region Table =====================================================================================================

    override val tableName: TableName
        get() = TableName.FILES_TO_BE_CACHED

    override fun findById(id: FileToBeCached.Id): FileToBeCached? {
        // The id carries both key columns; executeAsOneOrNull gives null when no row matches and
        // throws if more than one does.
        return delegate.selectById(id.cacheDirectory, id.downloadFileUrl)
                .executeAsOneOrNull()
                ?.let { FileToBeCachedDbModelMapper.mapToModel(it) }
    }

    override fun insert(models: List<FileToBeCached>) {
        // One transaction covers the whole list, so a row that fails rolls back the rows inserted
        // before it; an empty list writes nothing.
        delegate.transaction {
            models.forEach {
                delegate.insert(it.cacheDirectory,
                        it.downloadFileUrl,
                        it.sheetInfo,
                        it.projectId,
                        it.priority,
                        it.cacheImmediately,
                        it.nextTryAfter,
                        it.numberOfTriesMade)
            }
        }
    }

    override fun insertOrReplace(models: List<FileToBeCached>) {
        delegate.transaction {
            models.forEach {
                // Arguments are positional and must stay in the same order as in insert above and
                // in the generated query signature.
                delegate.insertOrReplace(it.cacheDirectory,
                        it.downloadFileUrl,
                        it.sheetInfo,
                        it.projectId,
                        it.priority,
                        it.cacheImmediately,
                        it.nextTryAfter,
                        it.numberOfTriesMade)
            }
        }
    }

    override fun update(models: List<FileToBeCached>) {
        delegate.transaction {
            models.forEach {
                // Named arguments are used because the two key columns come last, selecting the
                // row, while the other six fields are the values written.
                delegate.update(
                        sheetInfo = it.sheetInfo,
                        projectId = it.projectId,
                        priority = it.priority,
                        cacheImmediately = it.cacheImmediately,
                        nextTryAfter = it.nextTryAfter,
                        numOfTriesMade = it.numberOfTriesMade,
                        cacheDirectory = it.cacheDirectory,
                        downloadFileUrl = it.downloadFileUrl
                )
            }
        }
    }

    override fun delete(models: List<FileToBeCached>) {
        // Only the key of each model is used, so its other fields have no effect on what gets
        // deleted.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<FileToBeCached.Id>) {
        // Unlike the batch writes above, these deletes run with no enclosing transaction, so a
        // failure partway leaves the earlier rows already deleted.
        ids.forEach { delegate.deleteById(it.cacheDirectory, it.downloadFileUrl) }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    //endregion ========================================================================================================

    //region FileToBeCachedTable =======================================================================================

    fun deleteAllRecordsFor(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findPriorityCountForCache(cacheDirectory: CacheDirectory): List<Pair<Int, Long>> {
        // Each pair is (priority, row count), with the priority narrowed by toInt; a row with
        // priority 3 and count 12 becomes (3, 12L).
        return delegate.findPriorityCountForCache(cacheDirectory).executeAsList()
                .map { Pair(it.priority.toInt(), it.count) }
    }

    fun hasPendingFilesToBeCached(projectId: UUID): Boolean {
        // executeAsOne throws if the query returns no row.
        return delegate.hasPendingFilesToBeCached(projectId).executeAsOne()
    }

    fun findCountOfFilesInCache(cacheDirectory: CacheDirectory): Long {
        // A missing result is reported as 0 rather than null.
        return delegate.findCountOfFilesInCache(cacheDirectory).executeAsOneOrNull() ?: 0L
    }

    fun findTopFilesToBeCached(filter: FileToBeCachedDao.Filter, noOfFiles: Int): List<FileToBeCached> {
        // The when is used as an expression with no else branch, so every Filter value needs its
        // own branch here and a new value will not compile until one is added.
        val query: Query<Files_to_be_cached> = when (filter) {

            FileToBeCachedDao.Filter.CACHE_ONLY_PLAN_TEXT_BIM_THUMBS_PLAN_THUMBS_AND_LOW_RES -> {
                // Besides the current time and the limit, this query receives four priority
                // values: plan text, sheet thumb, sheet full file and BIM thumb.
                delegate.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(
                        DateTime.now(),
                        FileToBeCached.Priority.PLAN_TEXT_CONTENT.value,
                        FileToBeCached.Priority.SHEET_THUMB_FILE.value,
                        FileToBeCached.Priority.SHEET_FULL_FILE.value,
                        FileToBeCached.Priority.BIM_THUMB_FILE.value,
                        noOfFiles
                )
            }

            FileToBeCachedDao.Filter.EXCLUDE_TEMP_DIRECTORY -> {
                // TEMP is passed as the directory that this query leaves out.
                delegate.findTopFilesToBeCachedExcludeTemp(
                        DateTime.now(),
                        CacheDirectory.TEMP,
                        noOfFiles
                )
            }

            FileToBeCachedDao.Filter.NONE -> {
                delegate.findTopFilesToBeCachedNoFilter(DateTime.now(), noOfFiles)
            }

        }
        // The chosen query runs only here, once the branch has built it.
        return FileToBeCachedDbModelMapper.mapToModels(query.executeAsList())
    }

    //endregion ========================================================================================================
}
