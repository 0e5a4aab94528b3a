package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Builds a Form_section_record_input_values from the sixteen values, passing them to the
 * constructor unchanged and in the order the cursor mapper supplies them.
 */
internal object SelectByIdRowMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?, Form_section_record_input_values> {
  /**
   * Parameters are bound by position, so same-typed values such as the UUID columns swap silently
   * if the query's column order changes. Here the parameter names id_ and
   * form_section_record_input_id are only labels and do not affect the mapping.
   */
  override operator fun invoke(
    project_id: UUID,
    ordinal: Long,
    position: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id_: UUID,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    sort_key: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    text: String?,
    value_label: String?
  ): Form_section_record_input_values = Form_section_record_input_values(
      project_id,
      ordinal,
      position,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      value_id,
      value_type,
      sort_key,
      form_section_record_input_id,
      form_section_record_value_id,
      text,
      value_label
  )
}
