/*
 * Builds a caller-chosen object from the current cursor row by decoding 36 positional columns and
 * passing them in order to mapper. Task columns 0–24 are decoded through tasksAdapter, columns 27
 * and 29 through statusesAdapter, and column 35 through bubblesAdapter, all found on
 * queries.database. The column layout and argument order match the attachment-id variant exactly.
 * As a Function1, an instance can be passed wherever a (SqlCursor) -> Any is expected, and the
 * caller casts the result.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

// Decodes one result row column by column and hands the values to mapper.
internal class SelectFieldsForPhotoLinkToTaskByIdCursorMapper(
  private val mapper: (
    UUID,
    String?,
    Task.Priority,
    Long?,
    Int?,
    Int?,
    Boolean,
    Double?,
    Double?,
    UUID,
    UUID?,
    UUID?,
    UUID?,
    UUID?,
    Long,
    UUID?,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    DateTime?,
    DateTime?,
    DateTime?,
    DateTime?,
    String?,
    String?,
    Status.Kind?,
    Int?,
    ProjectUserRole?,
    Boolean?,
    String?,
    String?,
    String,
    String,
    DateTime
  ) -> Any,
  private val queries: BubblesQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Reads only the row the cursor is positioned on, so the cursor must be advanced before each
   * call. A NULL in any !!-unwrapped column (0, 2, 6, 9, 14, 18, 19, 33, 34, 35) throws
   * NullPointerException. Nullable columns bypass their adapter via ?.let and arrive as null.
   */
  public override fun invoke(cursor: SqlCursor): Any {
  // Each value's position must line up with the mapper parameters and the selected columns,
  // because nothing checks names. Column 6 becomes true only when it equals 1L, so a stored 0 or 2
  // gives false. Column 30 maps NULL to null and 1 to true. Columns 4, 5 and 28 are narrowed from
  // Long with toInt(), keeping the low 32 bits.
  return mapper(
    queries.database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1),
    queries.database.tasksAdapter.priorityAdapter.decode(cursor.getString(2)!!),
    cursor.getLong(3),
    cursor.getLong(4)?.toInt(),
    cursor.getLong(5)?.toInt(),
    cursor.getLong(6)!! == 1L,
    cursor.getDouble(7),
    cursor.getDouble(8),
    queries.database.tasksAdapter.project_idAdapter.decode(cursor.getString(9)!!),
    cursor.getString(10)?.let { queries.database.tasksAdapter.status_idAdapter.decode(it) },
    cursor.getString(11)?.let { queries.database.tasksAdapter.team_idAdapter.decode(it) },
    cursor.getString(12)?.let { queries.database.tasksAdapter.location_idAdapter.decode(it) },
    cursor.getString(13)?.let { queries.database.tasksAdapter.floorplan_idAdapter.decode(it) },
    cursor.getLong(14)!!,
    cursor.getString(15)?.let { queries.database.tasksAdapter.task_type_idAdapter.decode(it) },
    cursor.getLong(16)?.let { queries.database.tasksAdapter.created_atAdapter.decode(it) },
    cursor.getLong(17)?.let { queries.database.tasksAdapter.updated_atAdapter.decode(it) },
    queries.database.tasksAdapter.device_created_atAdapter.decode(cursor.getLong(18)!!),
    queries.database.tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(19)!!),
    cursor.getLong(20)?.let { queries.database.tasksAdapter.start_atAdapter.decode(it) },
    cursor.getLong(21)?.let { queries.database.tasksAdapter.end_atAdapter.decode(it) },
    cursor.getLong(22)?.let { queries.database.tasksAdapter.verified_atAdapter.decode(it) },
    cursor.getLong(23)?.let { queries.database.tasksAdapter.fixed_atAdapter.decode(it) },
    cursor.getLong(24)?.let { queries.database.tasksAdapter.deleted_atAdapter.decode(it) },
    cursor.getString(25),
    cursor.getString(26),
    cursor.getString(27)?.let { queries.database.statusesAdapter.kindAdapter.decode(it) },
    cursor.getLong(28)?.toInt(),
    cursor.getString(29)?.let { queries.database.statusesAdapter.required_roleAdapter.decode(it) },
    cursor.getLong(30)?.let { it == 1L },
    cursor.getString(31),
    cursor.getString(32),
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    queries.database.bubblesAdapter.device_created_atAdapter.decode(cursor.getLong(35)!!)
    )
  }
}
