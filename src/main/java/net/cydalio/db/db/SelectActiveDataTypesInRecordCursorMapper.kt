/*
 * Maps one row of the active-data-types-in-record result to the caller's type R. Columns 0 to 20
 * are read by index, and those needing conversion pass through the matching adapter on
 * impl.database.form_data_typesAdapter. The resulting 21 values go, in the same order, to the
 * supplied mapper, for example SelectActiveDataTypesInRecordRowMapper, which produces
 * Form_data_types.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The mapper receives the converted columns in cursor order and determines the result type; impl
 * is consulted only for its database's adapters, and no state is kept between rows.
 */
private class SelectActiveDataTypesInRecordCursorMapper<out R : Any>(
  private val mapper: (
    project_id: UUID,
    sequence: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    kind: FormDataType.Kind,
    is_required: Boolean,
    default_number_value: Long?,
    default_text_value: String?,
    default_select_value: String?,
    default_checkbox_value: CheckboxState?,
    default_string_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    _unit: FormDataType.Unit?
  ) -> R,
  private val impl: FormDataTypesQueriesImpl
) : Function1<SqlCursor, R> {
  /**
   * Columns typed non-null are read with !!, so a NULL in one throws NullPointerException instead
   * of reaching the mapper. Nullable columns use ?.let, so a NULL bypasses the adapter and is
   * passed on as null. For column 12, is_required is true only for the value 1; 0, or any other
   * number such as 3, gives false.
   */
  override fun invoke(cursor: SqlCursor): R = mapper(
    impl.database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let({ value ->
      impl.database.form_data_typesAdapter.created_atAdapter.decode(value)
    }),
    cursor.getLong(4)?.let({ value ->
      impl.database.form_data_typesAdapter.updated_atAdapter.decode(value)
    }),
    impl.database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    impl.database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let({ value ->
      impl.database.form_data_typesAdapter.deleted_atAdapter.decode(value)
    }),
    impl.database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getString(9)!!,
    cursor.getString(10),
    impl.database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
    cursor.getLong(12)!! == 1L,
    cursor.getLong(13),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getString(16)?.let({ value ->
      impl.database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(value)
    }),
    cursor.getString(17),
    cursor.getString(18)?.let({ value ->
      impl.database.form_data_typesAdapter.default_date_valueAdapter.decode(value)
    }),
    cursor.getLong(19)?.let({ value ->
      impl.database.form_data_typesAdapter.default_datetime_valueAdapter.decode(value)
    }),
    cursor.getString(20)?.let({ value ->
      impl.database.form_data_typesAdapter.unitAdapter.decode(value)
    })
  )
}
