/*
 * Builds a caller-defined T from the current row of a SqlCursor. It reads 21 columns by fixed
 * index, decodes the typed ones through the adapters held by impl.database.form_data_typesAdapter,
 * and passes all values, in order, to the mapper lambda. The indices must match the query's column
 * order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Acts as a plain (SqlCursor) -> T function. The mapper fixes the result type, and impl only
 * supplies the column adapters.
 */
internal class SelectAllCursorMapper<T : Any>(
  private val mapper: (
    projectId: UUID,
    revision: Long,
    position: Long,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    deviceCreatedAt: DateTime,
    deviceUpdatedAt: DateTime,
    deletedAt: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    kind: FormDataType.Kind,
    enabled: Boolean,
    sortOrder: Long?,
    default: String?,
    hint: String?,
    defaultCheckboxValue: CheckboxState?,
    defaultValue: String?,
    defaultDateValue: LocalDate?,
    defaultDatetimeValue: DateTime?,
    unit: FormDataType.Unit?
  ) -> T,
  private val impl: FormDataTypesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Reads just the row the cursor currently points at and never moves the cursor, so advancing it
   * is up to the caller.
   */
  public override operator fun invoke(cursor: SqlCursor): T {
    // Non-null columns are forced with !!, so a NULL there throws NullPointerException. Nullable
    // columns go through ?.let, so a NULL skips the adapter and stays null. Column 12 becomes true
    // only when it equals 1L: 1 gives true, while 0 or 2 give false.
    return mapper(
      impl.database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { impl.database.form_data_typesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { impl.database.form_data_typesAdapter.updated_atAdapter.decode(it) },
      impl.database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      impl.database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { impl.database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
      impl.database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      impl.database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { impl.database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { impl.database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { impl.database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
      cursor.getString(20)?.let { impl.database.form_data_typesAdapter.unitAdapter.decode(it) }
    )
  }
}
