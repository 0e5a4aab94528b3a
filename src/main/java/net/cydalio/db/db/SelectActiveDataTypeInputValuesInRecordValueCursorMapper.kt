/*
 * Turns one SqlCursor row of 21 columns into a T. Each stored value is decoded into its typed
 * field with the column adapters on queries.database, and the results go to a caller-supplied
 * mapper. Columns 0 to 2 use the form_section_record_input_values adapters and columns 3 to 20 use
 * the form_data_type_values adapters. Column positions must therefore match the query's select
 * list exactly.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Generic in T so the same column decoding can feed any row builder; queries is used only to reach
 * the database adapters on each invoke.
 */
internal class SelectActiveDataTypeInputValuesInRecordValueCursorMapper<out T : Any> constructor(
  private val mapper: (UUID, UUID, UUID, UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, DateTime?, Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?, UUID) -> T,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : (SqlCursor) -> T {
  /**
   * A NULL in a !! column throws NullPointerException before mapper runs; nullable columns use
   * ?.let, so NULL stays null and the adapter is never called. Timestamps are read as Long, while
   * checkbox_value and date_value are read as String before decoding; columns 13, 14, 15 and 17
   * pass through undecoded. Example: NULL in column 12 gives hidden_at null, but NULL in column 8
   * fails the whole row.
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
