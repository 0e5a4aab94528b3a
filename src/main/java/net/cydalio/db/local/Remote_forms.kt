/*
 * Models one stored form row; the nested Adapter supplies String converters for its UUID and event
 * columns, while the Long and text columns need none.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteForm

data class Remote_forms(
    val project_id: UUID,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?,
    val id: UUID,
    val form_id: UUID,
    val api_event: RemoteForm.ApiEvent
) {
    /**
     * trimMargin strips each line through its bar and drops the empty first and last lines; a null
     * json_string prints as null.
     */
    override fun toString(): String = """
  |Remote_forms [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  form_id: $form_id
  |  api_event: $api_event
  |]
  """.trimMargin()

    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val idAdapter: ColumnAdapter<UUID, String>,
        val form_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteForm.ApiEvent, String>
    )
}
