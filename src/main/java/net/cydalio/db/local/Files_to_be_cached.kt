/*
 * Models one row of a file queued for caching, with its download URL, optional sheet and project
 * data, a priority, a flag for immediate caching, and retry scheduling fields.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

data class Files_to_be_cached(
    val cache_directory: CacheDirectory,
    val download_file_url: String,
    val sheet_info: FileToBeCached.SheetInfo?,
    val project_id: UUID?,
    val priority: Int,
    val cache_immediately: Boolean,
    val next_try_after: DateTime,
    val number_of_tries_made: Int
) {
    /**
     * Prints every field in declaration order, one per line, using the same trimMargin layout as
     * the other row classes.
     */
    override fun toString(): String = """
  |Files_to_be_cached [
  |  cache_directory: $cache_directory
  |  download_file_url: $download_file_url
  |  sheet_info: $sheet_info
  |  project_id: $project_id
  |  priority: $priority
  |  cache_immediately: $cache_immediately
  |  next_try_after: $next_try_after
  |  number_of_tries_made: $number_of_tries_made
  |]
  """.trimMargin()

    /**
     * Converts CacheDirectory, sheet info and UUID to String and DateTime to Long for storage;
     * priority, cache_immediately and the other plain fields have no adapter.
     */
    class Adapter(
        val cache_directoryAdapter: ColumnAdapter<CacheDirectory, String>,
        val sheet_infoAdapter: ColumnAdapter<FileToBeCached.SheetInfo, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val next_try_afterAdapter: ColumnAdapter<DateTime, Long>
    )
}
