/*
 * Builds a SelectActiveDataTypeInputValuesInForm from 21 row values that have already been decoded
 * to UUID, Long, DateTime, LocalDate, CheckboxState or String.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInForm
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A singleton with the same 21-parameter function type that the cursor mappers in this package
 * take as their mapper, so it can be passed to them directly.
 */
internal object SelectActiveDataTypeInputValuesInFormMapper : (UUID, UUID, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, DateTime?, Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?, UUID) -> SelectActiveDataTypeInputValuesInForm {
  /**
   * Arguments are forwarded by position with no checks. Swapping the order here or in the
   * constructor would silently exchange same-typed values, such as the four leading UUIDs.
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
  ) = SelectActiveDataTypeInputValuesInForm(input_id,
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
