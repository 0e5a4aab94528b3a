/*
 * Holds one row of a table of form section record inputs, tied to a project, an API user, a batch
 * number and an api_event, with value equality over all eight columns; Adapter supplies the
 * converters between its UUID and ApiEvent columns and Strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

data class Remote_form_section_record_inputs (
  val project_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val id: UUID,
  val api_event: RemoteFormSectionRecordInput.ApiEvent,
  val form_section_record_input_id: UUID,
  val form_section_record_id: UUID
) {
  override fun toString(): String = """
  |Remote_form_section_record_inputs [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  api_event: $api_event
  |  form_section_record_input_id: $form_section_record_input_id
  |  form_section_record_id: $form_section_record_id
  |]
  """.trimMargin()

  /**
   * Five converters cover the UUID and ApiEvent columns, while the Long and String columns need
   * none.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteFormSectionRecordInput.ApiEvent, String>,
    public val form_section_record_input_idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_idAdapter: ColumnAdapter<UUID, String>
  )
}
