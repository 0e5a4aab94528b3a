/*
 * Models one row naming a file by cache directory and file name, together with its creation time.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

data class Files_to_be_deleted(
    val cache_directory: CacheDirectory,
    val file_name: String,
    val created_at: DateTime
) {
    override fun toString(): String = """
  |Files_to_be_deleted [
  |  cache_directory: $cache_directory
  |  file_name: $file_name
  |  created_at: $created_at
  |]
  """.trimMargin()

    /**
     * Only cache_directory and created_at need converting, to String and Long; file_name is stored
     * as is.
     */
    class Adapter(
        val cache_directoryAdapter: ColumnAdapter<CacheDirectory, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>
    )
}
