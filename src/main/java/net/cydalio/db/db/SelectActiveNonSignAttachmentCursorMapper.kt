/*
 * Turns one SQL result row into a call on a caller-supplied FunctionN. Each of the 25 columns is
 * read by index and, where a typed value is needed, decoded through the database's
 * form_section_record_input_values or attachments adapters. The values are passed by position, so
 * the query's column order and the mapper's argument order must agree.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class SelectActiveNonSignAttachmentCursorMapper(
  private val mapper: FunctionN<*>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * A column read with !! must be non-null, or a NullPointerException is thrown. Nullable columns
   * skip decoding through let and stay null. Column 19 becomes true only for 1 and false for any
   * other number.
   */
  override fun invoke(cursor: SqlCursor) = mapper(
    impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    impl.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
    cursor.getString(4),
    impl.database.attachmentsAdapter.idAdapter.decode(cursor.getString(5)!!),
    cursor.getString(6)!!,
    cursor.getString(7),
    cursor.getString(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    impl.database.attachmentsAdapter.kindAdapter.decode(cursor.getString(11)!!),
    cursor.getString(12)?.let { impl.database.attachmentsAdapter.originAdapter.decode(it) },
    cursor.getDouble(13),
    cursor.getDouble(14),
    impl.database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(15)!!),
    cursor.getLong(16)!!,
    cursor.getLong(17)!!,
    cursor.getString(18)?.let { impl.database.attachmentsAdapter.folder_idAdapter.decode(it) },
    cursor.getLong(19)?.let { it == 1L },
    cursor.getLong(20)?.let { impl.database.attachmentsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(21)?.let { impl.database.attachmentsAdapter.updated_atAdapter.decode(it) },
    impl.database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(22)!!),
    impl.database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(23)!!),
    cursor.getLong(24)?.let { impl.database.attachmentsAdapter.deleted_atAdapter.decode(it) }
  )
}
