/*
 * Holds one stored row of a remote markup on a form section record input value, and bundles the
 * column adapters that turn its UUID and ApiEvent fields into text and back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import java.util.UUID

/**
 * As a data class, equality and hashCode compare all eight fields, so two rows with the same id
 * but different api_batch_number values are unequal.
 */
data class Remote_form_section_record_input_value_markups(
  val id: UUID,
  val form_section_record_input_value_markup_id: UUID,
  val form_section_record_input_value_id: UUID,
  val project_id: UUID,
  val api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  /**
   * The '|' margin lets trimMargin drop the source indent, giving one field per line inside the
   * brackets.
   */
  override fun toString(): String = """
  |Remote_form_section_record_input_value_markups [
  |  id: $id
  |  form_section_record_input_value_markup_id: $form_section_record_input_value_markup_id
  |  form_section_record_input_value_id: $form_section_record_input_value_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * There are four UUID adapters and one for api_event; api_user_id, api_batch_number and
   * json_string have no adapter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val form_section_record_input_value_markup_idAdapter: ColumnAdapter<UUID, String>,
    val form_section_record_input_value_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteFormSectionRecordInputValueMarkup.ApiEvent, String>
  )
}
