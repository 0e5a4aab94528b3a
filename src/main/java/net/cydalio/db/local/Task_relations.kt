/*
 * Holds one stored link between two tasks of a project as an immutable value, keeping server
 * timestamps, device timestamps and an optional deletion time. Adapter maps every UUID column to
 * text and every DateTime column to a Long, while creator_user_id is stored as a Long directly.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * created_at, updated_at and deleted_at may be null, while both device timestamps are always set.
 */
data class Task_relations (
  val id: UUID,
  val project_id: UUID,
  val task_1_id: UUID,
  val task_2_id: UUID,
  val creator_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  override fun toString(): String = """
  |Task_relations [
  |  id: $id
  |  project_id: $project_id
  |  task_1_id: $task_1_id
  |  task_2_id: $task_2_id
  |  creator_user_id: $creator_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val task_1_idAdapter: ColumnAdapter<UUID, String>,
    val task_2_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
