/*
 * Reads one row of input-value and form data-type value columns from a cursor. It passes 21 values
 * to a 21-parameter mapper in column order. Id, project, checkbox, date and timestamp columns go
 * through the matching table adapters, and the remaining text and number columns pass straight
 * through.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function21

internal class SelectActiveDataTypeInputValuesCursorMapper(
  private val mapper: Function21<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Columns 0–5, 8, 9, 11 and 20 are forced non-null and throw if null. The others stay nullable
   * and are decoded only when present. Columns 4, 5, 13, 14, 15 and 17 are passed undecoded. The
   * mapper's argument order follows these indices, so reordering the selected columns needs a
   * matching change here.
   */
  override operator fun invoke(cursor: SqlCursor): Any = mapper.invoke(
        impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    impl.database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
    cursor.getLong(4)!!,
    cursor.getLong(5)!!,
    cursor.getLong(6)?.let(impl.database.form_data_type_valuesAdapter.created_atAdapter::decode),
    cursor.getLong(7)?.let(impl.database.form_data_type_valuesAdapter.updated_atAdapter::decode),
    impl.database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
    impl.database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
    cursor.getLong(10)?.let(impl.database.form_data_type_valuesAdapter.deleted_atAdapter::decode),
    impl.database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(11)!!),
    cursor.getLong(12)?.let(impl.database.form_data_type_valuesAdapter.hidden_atAdapter::decode),
    cursor.getLong(13),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getString(16)?.let { impl.database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
    cursor.getString(17),
    cursor.getString(18)?.let { impl.database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
    cursor.getLong(19)?.let(impl.database.form_data_type_valuesAdapter.datetime_valueAdapter::decode),
    impl.database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(20)!!)
  )
}
