/*
 * Reads one joined row of input-value and attachment columns from a cursor and decodes id, enum
 * and timestamp columns through the database adapters. It hands the 24 values to the supplied
 * mapper in column order. That order must match the mapper's parameter order, as in the args
 * mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class SelectActiveAttachmentRecordInputValuesCursorMapper(
  private val mapper: FunctionN<Any>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Columns read with !! throw when null, while nullable ones are decoded via let only when
   * present. Column 18 is true only for 1L, any other number is false, and null stays null.
   * Columns 12 and 13 pass through as raw doubles.
   */
  override operator fun invoke(cursor: SqlCursor): Any = mapper.invoke(
        impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    impl.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
    impl.database.attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
    cursor.getString(5)!!,
    cursor.getString(6),
    cursor.getString(7)!!,
    cursor.getString(8),
    cursor.getString(9),
    impl.database.attachmentsAdapter.kindAdapter.decode(cursor.getString(10)!!),
    cursor.getString(11)?.let { impl.database.attachmentsAdapter.originAdapter.decode(it) },
    cursor.getDouble(12),
    cursor.getDouble(13),
    impl.database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(14)!!),
    cursor.getLong(15)!!,
    cursor.getLong(16)!!,
    cursor.getString(17)?.let { impl.database.attachmentsAdapter.folder_idAdapter.decode(it) },
    cursor.getLong(18)?.let { it == 1L },
    cursor.getLong(19)?.let(impl.database.attachmentsAdapter.created_atAdapter::decode),
    cursor.getLong(20)?.let(impl.database.attachmentsAdapter.updated_atAdapter::decode),
    impl.database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(21)!!),
    impl.database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(22)!!),
    cursor.getLong(23)?.let(impl.database.attachmentsAdapter.deleted_atAdapter::decode)
  )
}
