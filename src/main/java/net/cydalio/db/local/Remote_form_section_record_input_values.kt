/*
 * Holds one row of a table of form section record input values, tied to a project, an API user, a
 * batch number and an api_event, with optional links to attachments, signatures and files. The
 * data class gives value equality, and Adapter bundles the ColumnAdapter converters between its
 * UUID and ApiEvent columns and their String storage.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

/**
 * Being a data class, equals, hashCode and copy cover all fifteen properties, so two rows are
 * equal only when every column, json_string included, matches.
 */
data class Remote_form_section_record_input_values (
  val project_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val id: UUID,
  val form_data_type_value_id: UUID?,
  val attachment_id: UUID?,
  val signature_id: UUID?,
  val fillable_pdf_form_attachment_id: UUID?,
  val flattened_file_to_be_uploaded_id: UUID?,
  val thumb_file_to_be_uploaded_id: UUID?,
  val api_event: RemoteFormSectionRecordInputValue.ApiEvent,
  val form_section_record_input_value_id: UUID,
  val form_section_record_input_id: UUID,
  val form_section_record_value_id: UUID
) {
  /**
   * trimMargin strips everything up to and including each line's leading '|' and drops the blank
   * first and last lines, so the text starts with the class name and lists one field per line,
   * indented two spaces; a null json_string prints as null.
   */
  override fun toString(): String = """
  |Remote_form_section_record_input_values [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  form_data_type_value_id: $form_data_type_value_id
  |  attachment_id: $attachment_id
  |  signature_id: $signature_id
  |  fillable_pdf_form_attachment_id: $fillable_pdf_form_attachment_id
  |  flattened_file_to_be_uploaded_id: $flattened_file_to_be_uploaded_id
  |  thumb_file_to_be_uploaded_id: $thumb_file_to_be_uploaded_id
  |  api_event: $api_event
  |  form_section_record_input_value_id: $form_section_record_input_value_id
  |  form_section_record_input_id: $form_section_record_input_id
  |  form_section_record_value_id: $form_section_record_value_id
  |]
  """.trimMargin()

  /**
   * Twelve converters, one per UUID or ApiEvent column; api_user_id, api_batch_number and
   * json_string get none because Long and String values need no conversion.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val form_data_type_value_idAdapter: ColumnAdapter<UUID, String>,
    public val attachment_idAdapter: ColumnAdapter<UUID, String>,
    public val signature_idAdapter: ColumnAdapter<UUID, String>,
    public val fillable_pdf_form_attachment_idAdapter: ColumnAdapter<UUID, String>,
    public val flattened_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    public val thumb_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteFormSectionRecordInputValue.ApiEvent, String>,
    public val form_section_record_input_value_idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_input_idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_value_idAdapter: ColumnAdapter<UUID, String>
  )
}
