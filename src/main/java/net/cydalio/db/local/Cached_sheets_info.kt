/*
 * Holds one cached sheet record as an immutable, fully non-null value. Its toString prints each of
 * its eight properties on its own line, and its Adapter carries the converters for the columns
 * SQLite cannot store directly.
 */
package net.cydalio.db.local

import java.util.UUID

data class Cached_sheets_info (
    val sheet_id: UUID,
    val floorplan_id: UUID,
    val project_id: UUID,
    val version: Int,
    val is_thumb_file_cached: Boolean,
    val is_full_file_cached: Boolean,
    val cached_at: org.joda.time.DateTime,
    val freshness_checked_at: org.joda.time.DateTime
) {
    override fun toString(): String = """
  |Cached_sheets_info [
  |  sheet_id: $sheet_id
  |  floorplan_id: $floorplan_id
  |  project_id: $project_id
  |  version: $version
  |  is_thumb_file_cached: $is_thumb_file_cached
  |  is_full_file_cached: $is_full_file_cached
  |  cached_at: $cached_at
  |  freshness_checked_at: $freshness_checked_at
  |]
  """.trimMargin()

    /**
     * The three UUID columns map to String and the two DateTime columns map to Long; version and
     * the two Boolean flags need no adapter.
     */
    class Adapter(
        val sheet_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val floorplan_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val cached_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val freshness_checked_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>
    )
}
