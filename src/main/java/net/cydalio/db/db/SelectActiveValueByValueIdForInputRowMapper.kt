/*
 * Copies 16 decoded column values, unchanged and in the same order, into a new
 * Form_section_record_input_values instance.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Because its Function16 signature matches the mapper type of
 * SelectActiveValueByValueIdForInputCursorMapper, this object can be given to that cursor mapper
 * to yield typed rows.
 */
internal object SelectActiveValueByValueIdForInputRowMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?, Form_section_record_input_values> {
  /**
   * No validation or conversion happens at this step, since the cursor mapper has already decided
   * which values may be null. Any column change has to be mirrored in both mappers.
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
