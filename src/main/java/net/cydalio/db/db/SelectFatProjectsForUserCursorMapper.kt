/*
 * Turns a cursor row from the per-user fat project query into a 38-slot argument array and passes
 * it to a FunctionN mapper. Columns are read by position and decoded through the adapters on
 * queries.database. The layout and decoding are the same as in SelectFatProjectByIdCursorMapper,
 * so moving a column or changing its type needs matching changes there and in the receiving
 * mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

// Decodes the 38 columns of a fat project row and passes them to the row mapper.
internal class SelectFatProjectsForUserCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: ProjectsQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Reads only the row the cursor currently points at; stepping through rows is left to the
   * caller.
   */
  override fun invoke(cursor: SqlCursor): Any {
    // Only 1L counts as true: column 17 holding 0 gives false and NULL gives null, while NULL in
    // column 9 throws NullPointerException from !!. Timestamps 29, 30 and 33 to 35 are decoded
    // only when present, but 31 and 32 must be non-null.
    return mapper(*arrayOf<Any?>(queries.database.projectsAdapter.idAdapter.decode(cursor.getString(0)!!), cursor.getString(1)!!, cursor.getString(2), 
    queries.database.projectsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!), cursor.getString(4)!!, cursor.getString(5)!!,
    queries.database.projectsAdapter.plan_nameAdapter.decode(cursor.getString(6)!!), queries.database.projectsAdapter.man_power_unitAdapter.decode(cursor.getString(7)!!),
    queries.database.projectsAdapter.measurement_unitAdapter.decode(cursor.getString(8)!!), cursor.getLong(9)!! == 1L, cursor.getLong(10)!! == 1L,
    cursor.getLong(11)!! == 1L, cursor.getLong(12)?.let { it == 1L }, cursor.getLong(13)!! == 1L, cursor.getLong(14)!! == 1L, cursor.getLong(15)!! ==
        1L, cursor.getLong(16)!! == 1L, cursor.getLong(17)?.let { it == 1L }, cursor.getLong(18)!! == 1L, cursor.getLong(19)!! == 1L, cursor.getLong(20)!!
        == 1L, cursor.getLong(21)!! == 1L, cursor.getLong(22)!! == 1L, cursor.getLong(23)?.toInt(), cursor.getLong(24)!!.toInt(), cursor.getString(25), cursor.getString(26),
    cursor.getString(27), cursor.getString(28), cursor.getLong(29)?.let { queries.database.projectsAdapter.created_atAdapter.decode(it) }, cursor.getLong(30)?.let { queries.database.projectsAdapter.updated_atAdapter.decode(it) },
    queries.database.projectsAdapter.device_created_atAdapter.decode(cursor.getLong(31)!!), queries.database.projectsAdapter.device_updated_atAdapter.decode(cursor.getLong(32)!!), cursor.getLong(33)?.let { queries.database.projectsAdapter.archived_atAdapter.decode(it) },
    cursor.getLong(34)?.let { queries.database.projectsAdapter.blocked_atAdapter.decode(it) }, cursor.getLong(35)?.let { queries.database.projectsAdapter.deleted_atAdapter.decode(it) }, queries.database.project_userAdapter.roleAdapter.decode(cursor.getString(36)!!),
    cursor.getString(37)?.let { queries.database.project_userAdapter.pm_roleAdapter.decode(it) }))
  }
}
