/*
 * Holds one row linking a task to a form in a project: who created and last edited it, server
 * times that may be null, device times that are always set, and an optional deletion time.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Data-class equality compares every field, so two rows that share an id but differ in any
 * timestamp are unequal.
 */
data class Tasks_forms (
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
    val form_id: UUID
) {
    override fun toString(): String = """
  |Tasks_forms [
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
  |  form_id: $form_id
  |]
  """.trimMargin()

    /**
     * There is one converter per UUID or DateTime column; the two user id columns are Long and get
     * none.
     */
    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val idAdapter: ColumnAdapter<UUID, String>,
        val task_idAdapter: ColumnAdapter<UUID, String>,
        val form_idAdapter: ColumnAdapter<UUID, String>
    )
}
