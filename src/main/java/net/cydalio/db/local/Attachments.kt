/*
 * Holds one attachment row from the local SQLDelight database, along with the column adapters that
 * convert its UUID, enum and Joda DateTime fields to and from stored strings and longs. Equality,
 * hashing and copy come from the data class, and toString is overridden.
 */
package net.cydalio.db.local

import net.cydalio.models.Attachment
import java.util.UUID

/**
 * Nullable properties mirror nullable columns. Thumbnail, flattened and original URLs, origin,
 * coordinates, folder, visibility and server timestamps may be absent. full_file_url and both
 * device timestamps are always set.
 */
data class Attachments(
    val id: UUID,
    val name: String,
    val thumb_url: String?,
    val full_file_url: String,
    val flattened_file_url: String?,
    val original_file_url: String?,
    val kind: Attachment.Kind,
    val origin: Attachment.Origin?,
    val latitude: Double?,
    val longitude: Double?,
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val folder_id: UUID?,
    val visibility_permission: Boolean?,
    val created_at: org.joda.time.DateTime?,
    val updated_at: org.joda.time.DateTime?,
    val device_created_at: org.joda.time.DateTime,
    val device_updated_at: org.joda.time.DateTime,
    val deleted_at: org.joda.time.DateTime?
) {
  /**
   * trimMargin strips each line's leading whitespace and first pipe, leaving a bracketed block
   * with one field per line; null fields print as null.
   */
  override fun toString(): String = """
  |Attachments [
  |  id: $id
  |  name: $name
  |  thumb_url: $thumb_url
  |  full_file_url: $full_file_url
  |  flattened_file_url: $flattened_file_url
  |  original_file_url: $original_file_url
  |  kind: $kind
  |  origin: $origin
  |  latitude: $latitude
  |  longitude: $longitude
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  folder_id: $folder_id
  |  visibility_permission: $visibility_permission
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

    /**
     * Supplies one ColumnAdapter for each column whose Kotlin type SQLite cannot hold directly:
     * UUIDs and enums map to String, DateTime values to Long; columns such as name or latitude
     * need none.
     */
    class Adapter(
        val idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val kindAdapter: com.squareup.sqldelight.ColumnAdapter<net.cydalio.models.Attachment.Kind, kotlin.String>,
        val originAdapter: com.squareup.sqldelight.ColumnAdapter<net.cydalio.models.Attachment.Origin, kotlin.String>,
        val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val folder_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
        val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
        val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>
    )
}
