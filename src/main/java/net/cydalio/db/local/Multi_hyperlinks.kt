/*
 * Holds one stored row describing a positioned item on a sheet, identified by UUIDs and carrying
 * an integer x/y position. It has two sets of timestamps: created_at, updated_at and deleted_at
 * may be null, while the device timestamps are always present. The nested Adapter supplies the
 * conversions the row needs between its Kotlin types and their stored forms.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Multi_hyperlinks (
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val position_x: Int,
  val position_y: Int,
  val sheet_id: UUID
) {
  /**
   * The margin character is stripped by trimMargin, so the output is one header line, one indented
   * line per field and a closing bracket.
   */
  override fun toString(): String = """
  |Multi_hyperlinks [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  position_x: $position_x
  |  position_y: $position_y
  |  sheet_id: $sheet_id
  |]
  """.trimMargin()

  /**
   * Maps each UUID column to a String and each DateTime column to a Long. Int and Long columns
   * need no adapter, and nullable DateTime fields reuse the same non-null adapter types.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val sheet_idAdapter: ColumnAdapter<UUID, String>
  )
}
