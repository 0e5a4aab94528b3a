/*
 * Decodes one 21-column SqlCursor row into typed values and passes them to a supplied mapper that
 * produces T. Columns 0 to 2 are decoded with the form_section_record_input_values adapters and
 * the remaining columns with the form_data_type_values adapters. The query must select columns in
 * exactly this order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Parameterised by T so one decoding routine can build different row types; queries is held only
 * to reach database adapters each time a row is read.
 */
internal class SelectActiveDataTypeValuesInRecordValueForInputCursorMapper<out T : Any> constructor(
  private val mapper: (UUID, UUID, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, DateTime?, Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?, UUID) -> T,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Required columns use !!, so a NULL there throws NullPointerException and no T is built;
   * optional columns go through ?.let, leaving NULL as null without calling the adapter. DateTime
   * fields are read as Long, while checkbox_value and date_value are read as String before
   * decoding; order_index and the three text columns are passed as read. Example: NULL in column
   * 10 gives deleted_at null, but NULL in column 20 aborts the row.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    queries.database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
    cursor.getLong(4)!!,
    cursor.getLong(5)!!,
    cursor.getLong(6)?.let { queries.database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
    cursor.getLong(7)?.let { queries.database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
    queries.database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
    queries.database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
    cursor.getLong(10)?.let { queries.database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
    queries.database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(11)!!),
    cursor.getLong(12)?.let { queries.database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
    cursor.getLong(13),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getString(16)?.let { queries.database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
    cursor.getString(17),
    cursor.getString(18)?.let { queries.database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
    cursor.getLong(19)?.let { queries.database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
    queries.database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(20)!!)
  )
}
