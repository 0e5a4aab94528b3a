/*
 * Holds one row linking an rfi_id to a task_id within a project_id, with device-side and
 * server-side timestamps, a nullable deleted_at and the creator and last-editor user ids. The
 * nested Adapter groups the ColumnAdapters that turn the UUID fields into String column values and
 * the DateTime fields into Long column values.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Rfi_tasks(
  val id: UUID,
  val rfi_id: UUID,
  val task_id: UUID,
  val project_id: UUID,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val created_at: DateTime,
  val updated_at: DateTime,
  val deleted_at: DateTime?,
  val creator_user_id: Long,
  val last_editor_user_id: Long
) {

  /**
   * trimMargin drops everything up to and including each leading "|" and removes the blank first
   * and last lines, so the output starts at "Rfi_tasks [" and lists one field per line.
   */
  override fun toString(): String = """
  |Rfi_tasks [
  |  id: $id
  |  rfi_id: $rfi_id
  |  task_id: $task_id
  |  project_id: $project_id
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  deleted_at: $deleted_at
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |]
  """.trimMargin()

  /**
   * Holds one adapter per UUID or DateTime field. The two user-id fields are already Long, so they
   * have no adapter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val rfi_idAdapter: ColumnAdapter<UUID, String>,
    val task_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
