/*
 * Turns one result row of the form status query into a caller-chosen type T. It reads the cursor
 * by column position, decodes each raw value through the column adapters of the generated
 * database, and passes the sixteen values in order to the supplied mapper lambda. The queries
 * object is used only to reach those adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * One instance maps every row of a result, and the mapper's parameter order decides which cursor
 * index feeds which argument.
 */
internal class SelectStatusOfFormWithIdCursorMapper<T : Any>(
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
    order_id: Int,
    is_initially_default: Boolean,
    template_status_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole
  ) -> T,
  private val queries: FormTemplateFormStatusesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Indices 0 to 15 must match the query's column order. Columns 3, 4, 7 and 12 may be null and
   * stay null, while a null in any other column throws from !!. Column 11 reads true only for 1,
   * so 0 or 2 give false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.form_template_form_statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let { queries.database.form_template_form_statusesAdapter.created_atAdapter.decode(it) },
    cursor.getLong(4)?.let { queries.database.form_template_form_statusesAdapter.updated_atAdapter.decode(it) },
    queries.database.form_template_form_statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    queries.database.form_template_form_statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let { queries.database.form_template_form_statusesAdapter.deleted_atAdapter.decode(it) },
    queries.database.form_template_form_statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getString(9)!!,
    cursor.getLong(10)!!.toInt(),
    cursor.getLong(11)!! == 1L,
    cursor.getLong(12),
    queries.database.form_template_form_statusesAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
    queries.database.form_template_form_statusesAdapter.role_to_bring_form_into_statusAdapter.decode(cursor.getString(14)!!),
    queries.database.form_template_form_statusesAdapter.role_to_take_form_out_of_statusAdapter.decode(cursor.getString(15)!!)
  )
}
