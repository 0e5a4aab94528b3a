/*
 * Reads one 24-column row and calls a caller-supplied FunctionN with the values in column order.
 * Some columns are decoded through the user and form_section_record_input_values adapters before
 * they are passed on.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class SelectActiveSignCursorMapper(
  private val mapper: FunctionN<*>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * Column 11 must be non-null and yields true only when it is 1. Column 12 stays a nullable Long,
   * and any other column read with !! throws NullPointerException if the row holds null there.
   */
  override fun invoke(cursor: SqlCursor) = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8)!!,
    impl.database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(9)!!),
    impl.database.userAdapter.sync_schemeAdapter.decode(cursor.getString(10)!!),
    cursor.getLong(11)!! == 1L,
    cursor.getLong(12),
    impl.database.userAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
    impl.database.userAdapter.updated_atAdapter.decode(cursor.getLong(14)!!),
    cursor.getString(15),
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(20)!!),
    impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(21)!!),
    impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(22)!!),
    impl.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(23)!!)
  )
}
