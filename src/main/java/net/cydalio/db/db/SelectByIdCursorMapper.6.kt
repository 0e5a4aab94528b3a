package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

/**
 * Reads one row of the project_user table into T. Columns 0-6 follow the table's order, and the
 * update binder encodes the same fields with the same adapters.
 */
internal class SelectByIdCursorMapper<out T : Any>(
  private val mapper: (
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  ) -> T,
  private val impl: ProjectUserQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * A null in columns 0-3 makes a non-null assertion fail. pm_role, deleted_at and pm_group_id
   * stay null without calling their adapters, and is_approved is true only when the stored value
   * is 1.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
      impl.database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      impl.database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { impl.database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { impl.database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { impl.database.project_userAdapter.pm_group_idAdapter.decode(it) }
  )
}
