/*
 * Represents one sheet upload row of the local database, with a readable multi-line toString. UUID
 * and DateTime columns are not stored in those types; the nested Adapter supplies the conversions
 * SQLDelight applies when reading and writing rows.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import org.joda.time.DateTime

data class Sheet_upload (
  val id: UUID,
  val name: String,
  val file_url: String?,
  val is_processed: Boolean,
  val has_errors: Boolean,
  val project_id: UUID,
  val folder_id: UUID?,
  val user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime
) {
  override fun toString(): String = """
  |Sheet_upload [
  |  id: $id
  |  name: $name
  |  file_url: $file_url
  |  is_processed: $is_processed
  |  has_errors: $has_errors
  |  project_id: $project_id
  |  folder_id: $folder_id
  |  user_id: $user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |]
  """.trimMargin()

  /**
   * Each adapter converts one column: UUIDs to and from String, DateTimes to and from Long.
   * Columns without an entry, such as name, the two booleans and user_id, need no conversion.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val folder_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
