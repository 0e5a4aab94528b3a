/*
 * Builds a Form_data_types value from the 21 already-decoded columns of an
 * active-data-types-in-form row, serving as a mapper that a cursor mapper calls for each row. It
 * does no decoding or checking of its own: the cursor mapper must already have turned NULL columns
 * into null and rejected NULL in the non-null ones.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Form_data_types
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Declared as an object, so one stateless instance is shared by every caller.
 */
private object SelectActiveDataTypesInFormRowMapper : (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    String?,
    FormDataType.Kind,
    Boolean,
    Long?,
    String?,
    String?,
    CheckboxState?,
    String?,
    LocalDate?,
    DateTime?,
    FormDataType.Unit?
) -> Form_data_types {
  /**
   * Values reach the constructor purely by position, so this order must match both Form_data_types
   * and the cursor's column order. Swapping two neighbours of the same type, such as created_at
   * and updated_at, would still compile but store each value in the other field.
   */
  override fun invoke(
    project_id: UUID,
    sequence: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    kind: FormDataType.Kind,
    is_required: Boolean,
    default_number_value: Long?,
    default_text_value: String?,
    default_select_value: String?,
    default_checkbox_value: CheckboxState?,
    default_string_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    _unit: FormDataType.Unit?
  ) = Form_data_types(
    project_id,
    sequence,
    revision,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id,
    name,
    description,
    kind,
    is_required,
    default_number_value,
    default_text_value,
    default_select_value,
    default_checkbox_value,
    default_string_value,
    default_date_value,
    default_datetime_value,
    _unit
  )
}
