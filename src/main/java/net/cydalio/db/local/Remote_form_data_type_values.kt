/*
 * Holds one stored row of a remote form data type value, plus column adapters that turn its UUID
 * and ApiEvent fields into text and back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import java.util.UUID

data class Remote_form_data_type_values(
  val project_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val id: UUID,
  val api_event: RemoteFormDataTypeValue.ApiEvent,
  val form_data_type_value_id: UUID
) {
  /**
   * Each line starts with '|' so trimMargin strips the source indent; a null json_string prints as
   * null.
   */
  override fun toString(): String = """
  |Remote_form_data_type_values [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  api_event: $api_event
  |  form_data_type_value_id: $form_data_type_value_id
  |]
  """.trimMargin()

  /**
   * Only the UUID and ApiEvent columns get adapters; the two Long fields and json_string have
   * none.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteFormDataTypeValue.ApiEvent, String>,
    val form_data_type_value_idAdapter: ColumnAdapter<UUID, String>
  )
}
