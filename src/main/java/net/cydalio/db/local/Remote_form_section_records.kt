/*
 * Represents one stored row as an immutable value, with a nested set of adapters that map its UUID
 * and event columns to strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

/**
 * Data-class equality compares all eight values, so two rows that differ only in api_batch_number
 * are not equal.
 */
data class Remote_form_section_records(
      public val project_id: UUID,
      public val api_user_id: Long,
      public val api_batch_number: Long,
      public val json_string: String?,
      public val id: UUID,
      public val api_event: RemoteFormSectionRecord.ApiEvent,
      public val form_section_id: UUID,
      public val form_section_record_id: UUID
) {
  override fun toString(): String = """
  |Remote_form_section_records [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  api_event: $api_event
  |  form_section_id: $form_section_id
  |  form_section_record_id: $form_section_record_id
  |]
  """.trimMargin()

  /**
   * The adapters follow the order their columns have in the constructor and skip the Long and
   * json_string columns.
   */
  public class Adapter(
        public val project_idAdapter: ColumnAdapter<UUID, String>,
        public val idAdapter: ColumnAdapter<UUID, String>,
        public val api_eventAdapter: ColumnAdapter<RemoteFormSectionRecord.ApiEvent, String>,
        public val form_section_idAdapter: ColumnAdapter<UUID, String>,
        public val form_section_record_idAdapter: ColumnAdapter<UUID, String>
  )
}
