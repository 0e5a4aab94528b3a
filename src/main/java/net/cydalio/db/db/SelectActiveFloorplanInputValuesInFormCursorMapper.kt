/*
 * Turns the current SqlCursor row into whatever the supplied mapper returns by reading thirteen
 * columns by index, decoding ids and timestamps through the column adapters on impl.database, and
 * passing the values to mapper in order. Columns 0–2 use the form_section_record_input_values
 * adapters and columns 3–12 use the floorplans adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

internal class SelectActiveFloorplanInputValuesInFormCursorMapper(
    private val mapper: (input_id: UUID, value_id: UUID, fsriv_id: UUID, id: UUID, name: String, organization: String?, project_id: UUID, folder_id: UUID?, is_pdf: Boolean, created_at: DateTime, updated_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?) -> Any?,
    private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlCursor, Any?> {
    override operator fun invoke(cursor: SqlCursor): Any? {
      // Arguments must stay in select-column order. Required columns are forced with !!, so a NULL
      // there throws a NullPointerException, while nullable columns 5, 7 and 12 skip the adapter
      // and stay null. Column 8 is true only when it equals 1L, so a stored 0 or 2 both give
      // false.
      return mapper(
        impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
        impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
        impl.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
        impl.database.floorplansAdapter.idAdapter.decode(cursor.getString(3)!!),
        cursor.getString(4)!!,
        cursor.getString(5),
        impl.database.floorplansAdapter.project_idAdapter.decode(cursor.getString(6)!!),
        cursor.getString(7)?.let { impl.database.floorplansAdapter.folder_idAdapter.decode(it) },
        cursor.getLong(8)!! == 1L,
        impl.database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(9)!!),
        impl.database.floorplansAdapter.updated_atAdapter.decode(cursor.getLong(10)!!),
        impl.database.floorplansAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!),
        cursor.getLong(12)?.let { impl.database.floorplansAdapter.deleted_atAdapter.decode(it) }
      )
    }
  }
