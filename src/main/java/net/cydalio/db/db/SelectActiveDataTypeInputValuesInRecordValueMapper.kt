/*
 * Wraps 21 decoded row values into a SelectActiveDataTypeInputValuesInRecordValue, keeping each
 * field in the order it arrives.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInRecordValue
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Its function type matches the mapper parameter of the record-value cursor mapper, so this object
 * can serve as that mapper when a row should become this class.
 */
internal object SelectActiveDataTypeInputValuesInRecordValueMapper : (UUID, UUID, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, DateTime?, Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?, UUID) -> SelectActiveDataTypeInputValuesInRecordValue {
  /**
   * Pure positional hand-off: nullable values such as deleted_at or order_index reach the
   * constructor unchanged, and reordering would mix up same-typed fields.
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
  ) = SelectActiveDataTypeInputValuesInRecordValue(input_id,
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
