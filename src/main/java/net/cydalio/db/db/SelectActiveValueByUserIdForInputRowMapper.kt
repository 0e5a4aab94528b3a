/*
 * Builds a Form_section_record_input_values object from 16 column values that are already decoded,
 * passing each one straight through in the order it receives them.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Its 16 parameter types and their order match the mapper function type taken by
 * SelectActiveValueByUserIdForInputCursorMapper, so this object can be passed there to produce
 * typed rows.
 */
internal object SelectActiveValueByUserIdForInputRowMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?, Form_section_record_input_values> {
  /**
   * Nothing is checked or converted here, because nullability is settled by the cursor mapper.
   * Adding or reordering a column therefore means changing both mappers together.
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
    id: UUID,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    sort_key: Long?,
    form_section_record_input_id_: UUID,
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
      id,
      value_id,
      value_type,
      sort_key,
      form_section_record_input_id_,
      form_section_record_value_id,
      text,
      value_label
  )
}
