/*
 * Turns one row of a status query cursor into a value of the caller's type T. Each of the fifteen
 * columns is read by its index and decoded through the column adapters on the queries' database,
 * and the results go to the mapper function in the same order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

internal class DefaultOpenStatusCursorMapper<T : Any>(
  private val mapper: (
    project_id: UUID,
    sort_order: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    is_enabled: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    position: Int,
    required_role: ProjectUserRole?
  ) -> T,
  private val queries: StatusesQueriesImpl
  ) : (SqlCursor) -> T {
  /**
   * Columns 0 to 14 are read by position, so they must match the query's select order. Any
   * non-nullable column that holds null makes its !! throw a NullPointerException.
   */
  override fun invoke(cursor: SqlCursor): T {
    // Columns 3, 4, 7 and 14 are decoded only when not null and otherwise pass null. Column 9 is
    // true only for exactly 1, so 0 or 2 both give false. Column 13 is narrowed with toInt.
    return mapper(
      queries.database.statusesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      if (cursor.getLong(3) != null) queries.database.statusesAdapter.created_atAdapter.decode(cursor.getLong(3)!!) else null,
      if (cursor.getLong(4) != null) queries.database.statusesAdapter.updated_atAdapter.decode(cursor.getLong(4)!!) else null,
      queries.database.statusesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      queries.database.statusesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      if (cursor.getLong(7) != null) queries.database.statusesAdapter.deleted_atAdapter.decode(cursor.getLong(7)!!) else null,
      queries.database.statusesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!! == 1L,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      queries.database.statusesAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getLong(13)!!.toInt(),
      if (cursor.getString(14) != null) queries.database.statusesAdapter.required_roleAdapter.decode(cursor.getString(14)!!) else null
    )
  }
}
