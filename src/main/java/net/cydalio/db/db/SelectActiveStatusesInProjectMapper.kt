/*
 * Maps one row of the active-statuses query into a caller-chosen T. It reads the fifteen columns
 * by index, decodes encoded columns with the statuses adapters from impl's database, and calls the
 * mapper lambda with the values in column order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * The column handling here matches SelectActiveStatusesInProjectForAllowedUserRolesMapper column
 * for column.
 */
private class SelectActiveStatusesInProjectMapper<T : Any>(
  private val mapper: (
    project_id: UUID,
    current_revision: Long,
    fetch_index: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    `value`: Int,
    required_role: ProjectUserRole?
  ) -> T,
  private val impl: StatusesQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Indexes 0 to 14 must line up with the query's select list. A required column that holds NULL
   * fails on !!, while created_at, updated_at, deleted_at and required_role stay null without
   * decoding. A stored 1 becomes true and any other number becomes false. value truncates through
   * toInt, so 4294967297 becomes 1.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let { impl.database.statusesAdapter.created_atAdapter.decode(it) },
    cursor.getLong(4)?.let { impl.database.statusesAdapter.updated_atAdapter.decode(it) },
    impl.database.statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    impl.database.statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let { impl.database.statusesAdapter.deleted_atAdapter.decode(it) },
    impl.database.statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getLong(9)!! == 1L,
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    impl.database.statusesAdapter.kindAdapter.decode(cursor.getString(12)!!),
    cursor.getLong(13)!!.toInt(),
    cursor.getString(14)?.let { impl.database.statusesAdapter.required_roleAdapter.decode(it) }
  )
}
