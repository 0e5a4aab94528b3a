/*
 * Holds one bubbles row as an immutable value, with equality, hashCode and copy built from all
 * eighteen properties and a toString that prints one property per line. Its nested Adapter bundles
 * the converters for the columns SQLite cannot store as they are.
 */
package net.cydalio.db.local

import java.util.UUID

/**
 * id, kind, project_id, task_id, user_id and both device_ timestamps are non-null; every other
 * column may be null.
 */
data class Bubbles (
    val id: UUID,
    val content: String?,
    val kind: net.cydalio.models.Bubble.Kind,
    val thumb_url: String?,
    val full_file_url: String?,
    val original_file_url: String?,
    val flattened_file_url: String?,
    val latitude: Double?,
    val longitude: Double?,
    val project_id: UUID,
    val task_id: UUID,
    val user_id: Long,
    val attachment_id: UUID?,
    val created_at: org.joda.time.DateTime?,
    val updated_at: org.joda.time.DateTime?,
    val device_created_at: org.joda.time.DateTime,
    val device_updated_at: org.joda.time.DateTime,
    val deleted_at: org.joda.time.DateTime?
) {
    /**
     * trimMargin drops the blank first and last lines and, on every other line, the leading
     * whitespace and the '|', so '  |  id: $id' prints as '  id: ' followed by the UUID.
     */
    override fun toString(): String = """
  |Bubbles [
  |  id: $id
  |  content: $content
  |  kind: $kind
  |  thumb_url: $thumb_url
  |  full_file_url: $full_file_url
  |  original_file_url: $original_file_url
  |  flattened_file_url: $flattened_file_url
  |  latitude: $latitude
  |  longitude: $longitude
  |  project_id: $project_id
  |  task_id: $task_id
  |  user_id: $user_id
  |  attachment_id: $attachment_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

    /**
     * UUID and Kind columns map to String and DateTime columns map to Long; content, the URLs, the
     * coordinates and user_id have no adapter.
     */
    class Adapter(
        val idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val kindAdapter: com.squareup.sqldelight.ColumnAdapter<net.cydalio.models.Bubble.Kind, kotlin.String>,
        val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val task_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val attachment_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>
    )
}
