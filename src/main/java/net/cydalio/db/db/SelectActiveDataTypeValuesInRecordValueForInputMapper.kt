/*
 * Creates a SelectActiveDataTypeValuesInRecordValueForInput from 21 decoded row values, passed
 * through in the order received.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveDataTypeValuesInRecordValueForInput
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * This object has the same 21-parameter function type the for-input cursor mapper expects, so it
 * can be passed there to yield this class per row.
 */
internal object SelectActiveDataTypeValuesInRecordValueForInputMapper : (UUID, UUID, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, DateTime?, Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?, UUID) -> SelectActiveDataTypeValuesInRecordValueForInput {
  /**
   * Only forwards arguments by position, so nulls stay null and nothing is validated; changing the
   * order here or in the constructor would exchange same-typed fields such as the UUIDs.
   */
  override fun invoke(
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    project_id: UUID,
    sequence: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    hidden_at: DateTime?,
    order_index: Long?,
    text_value: String?,
    text_value_2: String?,
    checkbox_value: CheckboxState?,
    text_value_3: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) = SelectActiveDataTypeValuesInRecordValueForInput(input_id,
      value_id,
      fsriv_id,
      project_id,
      sequence,
      revision,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      hidden_at,
      order_index,
      text_value,
      text_value_2,
      checkbox_value,
      text_value_3,
      date_value,
      datetime_value,
      form_data_type_id)
}
