/*
 * Declares the queries on the files_to_be_cached table, whose rows are identified by
 * cache_directory and download_file_url and carry a priority, a cache_immediately flag, a retry
 * time and a try count. The three top-file queries each take a next_try_after time and a row
 * limit, and add either nothing, a cache directory, or four priority values. Other queries count
 * rows per directory and check whether a project has pending rows, and rows are updated or removed
 * by pair, by project or in bulk.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

interface FilesToBeCachedQueries : Transacter {
    fun deleteAll()

    fun deleteById(
        cache_directory: CacheDirectory,
        download_file_url: String
    )

    /**
     * project_id is nullable here, unlike the identifying pair, so callers may pass null.
     */
    fun deleteByProjectId(project_id: UUID?)

    /**
     * Counts, in a single query, how many files of this `cache_directory` exist in `files_to_be_cached`.
     */
    fun findCountOfFilesInCache(cache_directory: CacheDirectory): Query<Long>

    /**
     * Returns FindPriorityCountForCache rows rather than whole Files_to_be_cached entries.
     */
    fun findPriorityCountForCache(cache_directory: CacheDirectory): Query<FindPriorityCountForCache>

    fun findTopFilesToBeCachedExcludeTemp(
        next_try_after: DateTime,
        cache_directory: CacheDirectory,
        limit: Long
    ): Query<Files_to_be_cached>

    fun findTopFilesToBeCachedNoFilter(next_try_after: DateTime, limit: Long): Query<Files_to_be_cached>

    /**
     * priority through priority___ each bind a separate value, so all four must be supplied.
     */
    fun findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(
        next_try_after: DateTime,
        priority: Int,
        priority_: Int,
        priority__: Int,
        priority___: Int,
        limit: Long
    ): Query<Files_to_be_cached>

    /**
     * `true` if at least one file in the table belongs to this particular project.
     */
    fun hasPendingFilesToBeCached(project_id: UUID?): Query<Boolean>

    fun insert(
        cache_directory: CacheDirectory,
        download_file_url: String,
        sheet_info: FileToBeCached.SheetInfo?,
        project_id: UUID?,
        priority: Int,
        cache_immediately: Boolean,
        next_try_after: DateTime,
        number_of_tries_made: Int
    )

    fun insertOrReplace(
        cache_directory: CacheDirectory,
        download_file_url: String,
        sheet_info: FileToBeCached.SheetInfo?,
        project_id: UUID?,
        priority: Int,
        cache_immediately: Boolean,
        next_try_after: DateTime,
        number_of_tries_made: Int
    )

    fun selectById(
        cache_directory: CacheDirectory,
        download_file_url: String
    ): Query<Files_to_be_cached>

    /**
     * The identifying pair comes last, after the values to write, so arguments must not follow the
     * insert order.
     */
    fun update(
        sheet_info: FileToBeCached.SheetInfo?,
        project_id: UUID?,
        priority: Int,
        cache_immediately: Boolean,
        next_try_after: DateTime,
        number_of_tries_made: Int,
        cache_directory: CacheDirectory,
        download_file_url: String
    )
}
