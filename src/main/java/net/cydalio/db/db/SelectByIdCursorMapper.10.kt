package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Maps one row of the statuses table, read by column position, into any type T through the given
 * mapper. Columns 0 to 14 must keep the order of the mapper parameters, or values land in the
 * wrong fields.
 */
internal class SelectByIdCursorMapper<T : Any>(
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
   * Non-null columns use !!, so a NULL there throws. Nullable columns are checked first and yield
   * null without calling their adapter. is_enabled is true only when the stored integer is exactly
   * 1, so 0 or 2 both read as false. position is narrowed with toInt, which keeps only the low 32
   * bits.
   */
  override fun invoke(cursor: SqlCursor): T {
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
