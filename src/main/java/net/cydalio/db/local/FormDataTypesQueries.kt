/*
 * Declares the statements for form_data_types rows. Each row is a named field definition with a
 * kind, an optional unit and placeholder, an is_strict flag, and one nullable default per value
 * kind. Reads return Form_data_types rows through Query: the whole table, one id, or the types
 * reached through a form id or a form section record id. Writes pass every column separately and
 * can be grouped through the Transacter this extends.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

interface FormDataTypesQueries : Transacter {
  /**
   * Takes no filter, so its result grows with the whole table.
   */
  fun selectAll(): Query<Form_data_types>

  /**
   * Looks types up by form, while selectActiveDataTypesInRecord narrows to one form section
   * record.
   */
  fun selectActiveDataTypesInForm(form_id: UUID):
      Query<Form_data_types>

  fun selectActiveDataTypesInRecord(form_section_record_id: UUID):
      Query<Form_data_types>

  fun selectById(id: UUID): Query<Form_data_types>

  /**
   * The default_* parameters mirror the value slots of form_data_type_values. Decimals are again
   * passed as a String and dates as a LocalDate, and unit may be null.
   */
  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?
  )

  /**
   * Same columns and order as insert, so either can be called with one argument list.
   */
  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?
  )

  /**
   * Lists the same columns as insertOrReplace, except that id moves from the middle to the end.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()

  /**
   * Removes by project, like deleteByProjectId on the other query interfaces in this package.
   */
  fun deleteByProjectId(project_id: UUID)
}
