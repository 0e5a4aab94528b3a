package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/**
 * Takes a FunctionN because 25 columns exceed the fixed Function arities; indices 0 to 24 are
 * passed positionally.
 */
internal class SelectByIdCursorMapper(
  private val mapper: FunctionN<Any>,
  private val impl: TasksQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Columns must stay in the order SelectByIdRowCreator casts them. Non-null columns use !! and
   * throw on null; nullable ones skip their adapter via let, so null stays null. Columns 4 and 5
   * narrow Long to Int, dropping high bits beyond 32.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    impl.database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1),
    impl.database.tasksAdapter.priorityAdapter.decode(cursor.getString(2)!!),
    cursor.getLong(3),
    cursor.getLong(4)?.toInt(),
    cursor.getLong(5)?.toInt(),
    // Boolean column stored as 0/1
    cursor.getLong(6)!! == 1L,
    cursor.getDouble(7),
    cursor.getDouble(8),
    impl.database.tasksAdapter.project_idAdapter.decode(cursor.getString(9)!!),
    cursor.getString(10)?.let { impl.database.tasksAdapter.status_idAdapter.decode(it) },
    cursor.getString(11)?.let { impl.database.tasksAdapter.team_idAdapter.decode(it) },
    cursor.getString(12)?.let { impl.database.tasksAdapter.location_idAdapter.decode(it) },
    cursor.getString(13)?.let { impl.database.tasksAdapter.floorplan_idAdapter.decode(it) },
    cursor.getLong(14)!!,
    cursor.getString(15)?.let { impl.database.tasksAdapter.task_type_idAdapter.decode(it) },
    cursor.getLong(16)?.let { impl.database.tasksAdapter.created_atAdapter.decode(it) },
    cursor.getLong(17)?.let { impl.database.tasksAdapter.updated_atAdapter.decode(it) },
    impl.database.tasksAdapter.device_created_atAdapter.decode(cursor.getLong(18)!!),
    impl.database.tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(19)!!),
    cursor.getLong(20)?.let { impl.database.tasksAdapter.start_atAdapter.decode(it) },
    cursor.getLong(21)?.let { impl.database.tasksAdapter.end_atAdapter.decode(it) },
    cursor.getLong(22)?.let { impl.database.tasksAdapter.verified_atAdapter.decode(it) },
    cursor.getLong(23)?.let { impl.database.tasksAdapter.fixed_atAdapter.decode(it) },
    cursor.getLong(24)?.let { impl.database.tasksAdapter.deleted_atAdapter.decode(it) }
  )
}
