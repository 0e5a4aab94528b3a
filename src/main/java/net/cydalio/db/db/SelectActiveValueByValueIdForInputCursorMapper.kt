/*
 * Maps a single result row from a SqlCursor to a value R chosen by the caller. Each of the 16
 * columns is fetched by index and decoded with the matching adapter from the queries object's
 * database. The decoded values are then passed to the mapper function in column order. UUID and
 * value-type columns are stored as strings, and DateTime columns are stored as longs.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Argument positions in the mapper correspond one-to-one with cursor indices 0 to 15. A mismatch
 * between two arguments of the same type would not be caught by the compiler.
 */
internal class SelectActiveValueByValueIdForInputCursorMapper<R : Any>(
    private val mapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID?, FormSectionRecordInputValue.ValueType?, Long?, UUID, UUID, String?, String?) -> R,
    private val queries: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, R> {
  /**
   * A NULL in a column read with !! raises NullPointerException. Optional columns use ?.let, so a
   * null bypasses decoding and stays null. Columns 11, 14 and 15 need no adapter and are forwarded
   * as read.
   */
  override fun invoke(cursor: SqlCursor): R = mapper(
    queries.database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let { queries.database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
    cursor.getLong(4)?.let { queries.database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
    queries.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    queries.database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let { queries.database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getString(9)?.let { queries.database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
    cursor.getString(10)?.let { queries.database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
    cursor.getLong(11),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
    cursor.getString(14),
    cursor.getString(15)
  )
}
