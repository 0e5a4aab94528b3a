/*
 * Builds a Form_section_record_input_values row from sixteen decoded column values, forwarding
 * each to the constructor unchanged and in order. Its parameter list matches the mapper lambda of
 * SelectActiveInputValuesInFormCursorMapper, so it can be passed there to get typed rows.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

internal object SelectActiveInputValuesInFormCreator :
    Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID,
            UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?,
            Form_section_record_input_values> {
  /**
   * is_dirty and is_synced stay raw Long flags rather than Booleans. created_at, updated_at,
   * deleted_at, value_id, value_type, enums_selected, photo_ids and file_ids may all be null.
   */
  override fun invoke(
    project_id: UUID,
    is_dirty: Long,
    is_synced: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    enums_selected: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    photo_ids: String?,
    file_ids: String?
  ): Form_section_record_input_values = Form_section_record_input_values(
    project_id, is_dirty, is_synced, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id,
    value_id, value_type, enums_selected, form_section_record_input_id, form_section_record_value_id, photo_ids, file_ids
  )
}
