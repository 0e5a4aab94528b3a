/*
 * Models one row for a file that may already sit in a cache directory, holding its download URL,
 * optional tiles and project data, and retry scheduling through next_try_after and
 * number_of_tries_made.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo
import org.joda.time.DateTime

data class Files_that_may_be_in_cache(
    val cache_directory: CacheDirectory,
    val download_file_url: String,
    val tiles_package_info: TilesPackageInfo?,
    val project_id: UUID?,
    val next_try_after: DateTime,
    val number_of_tries_made: Int
) {
    /**
     * trimMargin strips each line's leading spaces and the bar, leaving a bracketed block with one
     * field per line, indented two spaces.
     */
    override fun toString(): String = """
  |Files_that_may_be_in_cache [
  |  cache_directory: $cache_directory
  |  download_file_url: $download_file_url
  |  tiles_package_info: $tiles_package_info
  |  project_id: $project_id
  |  next_try_after: $next_try_after
  |  number_of_tries_made: $number_of_tries_made
  |]
  """.trimMargin()

    /**
     * Holds a converter for each column whose type is not stored directly; download_file_url and
     * number_of_tries_made need none.
     */
    class Adapter(
        val cache_directoryAdapter: ColumnAdapter<CacheDirectory, String>,
        val tiles_package_infoAdapter: ColumnAdapter<TilesPackageInfo, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val next_try_afterAdapter: ColumnAdapter<DateTime, Long>
    )
}
