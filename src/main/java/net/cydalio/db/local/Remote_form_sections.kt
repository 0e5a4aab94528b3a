/*
 * Represents one stored row as an immutable value and carries the adapters that convert its UUID
 * and event columns to and from strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSection

data class Remote_form_sections(
      public val project_id: UUID,
      public val api_user_id: Long,
      public val api_batch_number: Long,
      public val json_string: String?,
      public val id: UUID,
      public val form_section_id: UUID,
      public val form_id: UUID,
      public val api_event: RemoteFormSection.ApiEvent
) {
  /**
   * Prints the fields in constructor order, one per line, after trimMargin removes the bar
   * margins.
   */
  override fun toString(): String = """
  |Remote_form_sections [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  form_section_id: $form_section_id
  |  form_id: $form_id
  |  api_event: $api_event
  |]
  """.trimMargin()

  /**
   * There are five adapters, four for UUID columns and one for api_event; api_user_id,
   * api_batch_number and json_string need none.
   */
  public class Adapter(
        public val project_idAdapter: ColumnAdapter<UUID, String>,
        public val idAdapter: ColumnAdapter<UUID, String>,
        public val form_section_idAdapter: ColumnAdapter<UUID, String>,
        public val form_idAdapter: ColumnAdapter<UUID, String>,
        public val api_eventAdapter: ColumnAdapter<RemoteFormSection.ApiEvent, String>
  )
}
