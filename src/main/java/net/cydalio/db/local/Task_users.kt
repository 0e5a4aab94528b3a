/*
 * Represents one stored row pairing a task_id with a user_id inside a project, with creator and
 * editor ids, server and device timestamps, and a nullable deleted_at. The nested Adapter supplies
 * SQLDelight column adapters for the UUID and DateTime columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Task_users(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val task_id: UUID,
  val user_id: Long
) {
  /**
   * trimMargin strips each line up to and including its leading "|", so every field prints on its
   * own indented line.
   */
  override fun toString(): String = """
  |Task_users [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  task_id: $task_id
  |  user_id: $user_id
  |]
  """.trimMargin()

  /**
   * Only UUID (stored as String) and DateTime (stored as Long) columns need adapters; the Long
   * user id columns map directly.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val task_idAdapter: ColumnAdapter<UUID, String>
  )
}
