/*
 * Holds one row of values as an immutable data class, with one nullable column per value kind: a
 * long, small or big text, a checkbox state, a decimal kept as a String, a Joda date or a
 * date-time. Equality, hashing and copy are built from all 21 constructor properties, while
 * toString is replaced with a multi-line dump.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.CheckboxState

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * created_at and updated_at may be null, but device_created_at and device_updated_at are required,
 * so a row cannot be built without both device timestamps.
 */
data class SelectActiveDataTypeInputValuesInRecordValue(
    val input_id: UUID,
    val value_id: UUID,
    val fsriv_id: UUID,
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val hidden_at: DateTime?,
    val long_value: Long?,
    val small_text_value: String?,
    val big_text_value: String?,
    val checkbox_value: CheckboxState?,
    val decimal_value: String?,
    val date_value: LocalDate?,
    val datetime_value: DateTime?,
    val form_data_type_id: UUID
) {
    /**
     * trimMargin cuts each line up to its leading pipe and drops the blank first and last lines,
     * so the text has a header, one indented line per property and a closing bracket.
     */
    override fun toString(): String = """
  |SelectActiveDataTypeInputValuesInRecordValue [
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  hidden_at: $hidden_at
  |  long_value: $long_value
  |  small_text_value: $small_text_value
  |  big_text_value: $big_text_value
  |  checkbox_value: $checkbox_value
  |  decimal_value: $decimal_value
  |  date_value: $date_value
  |  datetime_value: $datetime_value
  |  form_data_type_id: $form_data_type_id
  |]
  """.trimMargin()
}
