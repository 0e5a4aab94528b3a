/*
 * Holds one row recording that a user_id watches an rfi_id within a project_id, with creator and
 * last-editor ids, a nullable deleted_at and device-side and server-side timestamps. The nested
 * Adapter groups the ColumnAdapters for the UUID and DateTime fields.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Rfi_watchers(
  val id: UUID,
  val rfi_id: UUID,
  val user_id: Long,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val deleted_at: DateTime?,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val project_id: UUID
) {

  /**
   * trimMargin strips the indentation before each "|" and the blank first and last lines, giving
   * one field per output line.
   */
  override fun toString(): String = """
  |Rfi_watchers [
  |  id: $id
  |  rfi_id: $rfi_id
  |  user_id: $user_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  deleted_at: $deleted_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  project_id: $project_id
  |]
  """.trimMargin()

  /**
   * Lists the adapters in the same order as their fields in the row class. user_id,
   * creator_user_id and last_editor_user_id are plain Long values, so they need no adapter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val rfi_idAdapter: ColumnAdapter<UUID, String>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val project_idAdapter: ColumnAdapter<UUID, String>
  )
}
