/*
 * Holds one remote task attribute row, tying an attribute to its task and project along with the
 * ApiEvent, user, batch and optional JSON text. Adapter supplies the column converters.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskAttribute

data class Remote_task_attributes (
    val id: UUID,
    val task_attribute_id: UUID,
    val task_id: UUID,
    val project_id: UUID,
    val api_event: RemoteTaskAttribute.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    /**
     * Prints one field per line under the class name, with the bar margins removed, so a null
     * json_string shows as null.
     */
    override fun toString(): String = """
  |Remote_task_attributes [
  |  id: $id
  |  task_attribute_id: $task_attribute_id
  |  task_id: $task_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * There is one String converter per UUID column plus one for RemoteTaskAttribute.ApiEvent; the
     * two Long fields and json_string need none.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val task_attribute_idAdapter: ColumnAdapter<UUID, String>,
            val task_idAdapter: ColumnAdapter<UUID, String>,
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val api_eventAdapter: ColumnAdapter<RemoteTaskAttribute.ApiEvent, String>
    )
}
