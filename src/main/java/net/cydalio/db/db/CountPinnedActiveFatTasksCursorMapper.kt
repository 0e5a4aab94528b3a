/*
 * Turns one cursor row into a mapper result, with column 0 decoded as a UUID and column 1 read as
 * the count.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID

internal class CountPinnedActiveFatTasksCursorMapper(
  private val mapper: (floorplan_id: UUID, count: Long) -> Any,
  private val impl: TasksQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * A NULL in either column throws NullPointerException at the !! before the mapper runs.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    impl.database.tasksAdapter.floorplan_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!
  )
}
