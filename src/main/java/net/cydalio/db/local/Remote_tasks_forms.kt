/*
 * Holds one row of the Remote_tasks_forms table, which links a task to a form within a project and
 * records an event type and batch numbers. The nested Adapter converts its typed columns for
 * storage.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteTaskForm
import java.util.UUID

data class Remote_tasks_forms(
  val project_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val id: UUID,
  val task_form_id: UUID,
  val task_id: UUID,
  val form_id: UUID,
  val api_event: RemoteTaskForm.ApiEvent
) {
  /**
   * trimMargin strips each line up to its '|', so the fields print one per line, and a null
   * json_string shows as null.
   */
  override fun toString(): String = """
  |Remote_tasks_forms [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  task_form_id: $task_form_id
  |  task_id: $task_id
  |  form_id: $form_id
  |  api_event: $api_event
  |]
  """.trimMargin()

  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val task_form_idAdapter: ColumnAdapter<UUID, String>,
    val task_idAdapter: ColumnAdapter<UUID, String>,
    val form_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteTaskForm.ApiEvent, String>
  )
}
