/*
 * Declares the statements for form_data_type_values rows. Each row carries one nullable slot per
 * value kind (long, small text, big text, checkbox, decimal, date, datetime), a hidden_at mark,
 * the usual deleted_at and timestamp columns, and the form_data_type_id it belongs to. Reads
 * return Form_data_type_values rows through Query, writes take each column as a separate argument,
 * and the Transacter parent lets several writes share one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

interface FormDataTypeValuesQueries : Transacter {
  /**
   * Scoped to a single form data type, so values of other types never appear in its result.
   */
  fun selectActiveNonHiddenValuesIn(form_data_type_id: UUID):
      Query<Form_data_type_values>

  fun selectById(id: UUID): Query<Form_data_type_values>

  /**
   * Every value slot is nullable, so a row can leave all but one of them empty. decimal_value is
   * passed as a String rather than a number, and date_value as a Joda LocalDate without a time.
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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  )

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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  )

  /**
   * Takes the same columns as insert, but id moves from the middle to the very end, after
   * form_data_type_id.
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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID,
    id: UUID
  )

  /**
   * Deletes by id list. deleteAll and deleteByProjectId cover the whole table or one project
   * instead.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)
}
