/*
 * Reads one SqlCursor row of sixteen columns into the caller's mapper, decoding ids, timestamps
 * and value_type through the form_section_record_input_values adapters on impl.database. The
 * values reach mapper in select-column order, so SelectActiveInputValuesInFormCreator can be used
 * as the mapper to get Form_section_record_input_values objects.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * impl is used only to reach the database adapters, and mapper decides the result type, so the
 * return type is Any?.
 */
internal class SelectActiveInputValuesInFormCursorMapper(
    private val mapper: (project_id: UUID, is_dirty: Long, is_synced: Long, created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, value_id: UUID?, value_type: FormSectionRecordInputValue.ValueType?, enums_selected: Long?, form_section_record_input_id: UUID, form_section_record_value_id: UUID, photo_ids: String?, file_ids: String?) -> Any?,
    private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any?> {
    override operator fun invoke(cursor: SqlCursor): Any? {
      // Columns 1 and 2 are passed as raw longs with no Boolean conversion. Nullable columns 3, 4,
      // 7, 9 and 10 give null without calling an adapter, and the other adapter-backed columns use
      // !!, so a NULL there throws. Column 10 is text decoded into
      // FormSectionRecordInputValue.ValueType, while columns 11, 14 and 15 pass through unchanged
      // and may be null.
      return mapper(
        impl.database.form_section_record_input_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let { impl.database.form_section_record_input_valuesAdapter.created_atAdapter.decode(it) },
        cursor.getLong(4)?.let { impl.database.form_section_record_input_valuesAdapter.updated_atAdapter.decode(it) },
        impl.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        impl.database.form_section_record_input_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let { impl.database.form_section_record_input_valuesAdapter.deleted_atAdapter.decode(it) },
        impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)?.let { impl.database.form_section_record_input_valuesAdapter.value_idAdapter.decode(it) },
        cursor.getString(10)?.let { impl.database.form_section_record_input_valuesAdapter.value_typeAdapter.decode(it) },
        cursor.getLong(11),
        impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(12)!!),
        impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(13)!!),
        cursor.getString(14),
        cursor.getString(15)
      )
    }
  }
