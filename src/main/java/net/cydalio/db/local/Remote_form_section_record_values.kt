/*
 * Holds one stored row as an immutable value and bundles the adapters that convert its UUID and
 * event columns to and from strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

data class Remote_form_section_record_values(
      public val project_id: UUID,
      public val api_user_id: Long,
      public val api_batch_number: Long,
      public val json_string: String?,
      public val id: UUID,
      public val api_event: RemoteFormSectionRecordValue.ApiEvent,
      public val form_section_record_value_id: UUID,
      public val form_section_record_id: UUID
) {
  /**
   * trimMargin strips everything up to each leading bar, which leaves one field per line; a null
   * json_string prints as null.
   */
  override fun toString(): String = """
  |Remote_form_section_record_values [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  api_event: $api_event
  |  form_section_record_value_id: $form_section_record_value_id
  |  form_section_record_id: $form_section_record_id
  |]
  """.trimMargin()

  /**
   * Has one string adapter for each UUID or event column; the Long and nullable String columns are
   * stored as they are, so they need no adapter.
   */
  public class Adapter(
        public val project_idAdapter: ColumnAdapter<UUID, String>,
        public val idAdapter: ColumnAdapter<UUID, String>,
        public val api_eventAdapter: ColumnAdapter<RemoteFormSectionRecordValue.ApiEvent, String>,
        public val form_section_record_value_idAdapter: ColumnAdapter<UUID, String>,
        public val form_section_record_idAdapter: ColumnAdapter<UUID, String>
  )
}
