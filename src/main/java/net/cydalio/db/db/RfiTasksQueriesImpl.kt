/*
 * Maps the rfi_tasks table onto typed Kotlin calls: inserts, updates, deletes and two lazily run
 * selects, each turning UUID and DateTime values into stored strings and longs through the
 * adapters on database.rfi_tasksAdapter. Every write runs its SQL through the shared driver and
 * then calls notifyQueries with the same six query lists. Those lists come from this class and
 * from the rfis and tasks query classes, so live queries over related tables refresh too. Reads
 * build Query objects whose execute method binds parameters and whose mapper decodes each cursor
 * row by column position.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RfiTasksQueries
import net.cydalio.db.local.Rfi_tasks
import org.joda.time.DateTime

/**
 * Inherits transaction handling and notifyQueries from TransacterImpl, so a write made inside a
 * transaction follows that transaction's notification timing.
 */
internal class RfiTasksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfiTasksQueries {
  /**
   * No query built in this class registers in this list, but every write below still notifies it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live SelectByIdQuery instances register here through the Query base class, and the writes
   * notify this list so those queries re-run.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registration list for SelectActiveRfiTasksInQuery, notified by every write in the same way as
   * selectById.
   */
  internal val selectActiveRfiTasksIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Clears the whole table without a filter, then notifies the same lists as the row-level writes.
   */
  override fun deleteAll() {
    // The numeric identifier lets the driver reuse one prepared statement, because this SQL text
    // never changes.
    driver.execute(-1749964304, """DELETE FROM rfi_tasks""", 0)
    notifyQueries(-1749964304, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Deletes every row whose id is in the collection. Ids that match no row are simply not deleted.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give a parenthesised list of three question
    // marks.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps the driver from caching this statement, because the SQL text changes
    // with the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM rfi_tasks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Parameter indexes start at 1, so the id at collection index 0 binds to placeholder 1,
          // index 1 to placeholder 2, and so on.
          id.forEachIndexed { index, id_ ->
      bindString(index + 1, database.rfi_tasksAdapter.idAdapter.encode(id_))
    }
        }
    notifyQueries(1912764272, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Removes every link row belonging to one project, whether or not deleted_at is set.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(905799884, """
        |DELETE
        |FROM rfi_tasks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.rfi_tasksAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(905799884, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Plain INSERT, so a row whose id or other constrained column clashes with an existing row makes
   * the driver raise an error instead of overwriting it.
   */
  override fun insert(
    id: UUID,
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) {
    // The column list sets the order of the eleven placeholders, and the binds below must follow
    // that order exactly.
    driver.execute(-1760230657, """
        |INSERT INTO rfi_tasks (
        |    id,
        |    rfi_id,
        |    task_id,
        |    project_id,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    creator_user_id,
        |    last_editor_user_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      // The four UUIDs bind as strings and the four required timestamps bind as longs, each
      // encoded by its own column adapter.
      bindString(1, database.rfi_tasksAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_tasksAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, database.rfi_tasksAdapter.task_idAdapter.encode(task_id))
      bindString(4, database.rfi_tasksAdapter.project_idAdapter.encode(project_id))
      bindLong(5, database.rfi_tasksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(6, database.rfi_tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(7, database.rfi_tasksAdapter.created_atAdapter.encode(created_at))
      bindLong(8, database.rfi_tasksAdapter.updated_atAdapter.encode(updated_at))
      // A null deleted_at skips the adapter and binds SQL NULL, which leaves the row active for
      // selectActiveRfiTasksIn.
      bindLong(9, deleted_at?.let { database.rfi_tasksAdapter.deleted_atAdapter.encode(deleted_at) })
      // User ids are already longs, so they bind directly without an adapter.
      bindLong(10, creator_user_id)
      bindLong(11, last_editor_user_id)
    }
    // Notifies after the statement has run, so listeners re-query data that already holds the new
    // row.
    notifyQueries(-1760230657, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Uses SQLite's REPLACE conflict handling: a clashing existing row is removed and the new values
   * are inserted in its place. The binding matches insert.
   */
  override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) {
    driver.execute(544109330, """
        |INSERT OR REPLACE INTO rfi_tasks (
        |    id,
        |    rfi_id,
        |    task_id,
        |    project_id,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    creator_user_id,
        |    last_editor_user_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(1, database.rfi_tasksAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_tasksAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, database.rfi_tasksAdapter.task_idAdapter.encode(task_id))
      bindString(4, database.rfi_tasksAdapter.project_idAdapter.encode(project_id))
      bindLong(5, database.rfi_tasksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(6, database.rfi_tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(7, database.rfi_tasksAdapter.created_atAdapter.encode(created_at))
      bindLong(8, database.rfi_tasksAdapter.updated_atAdapter.encode(updated_at))
      bindLong(9, deleted_at?.let { database.rfi_tasksAdapter.deleted_atAdapter.encode(deleted_at) })
      bindLong(10, creator_user_id)
      bindLong(11, last_editor_user_id)
    }
    notifyQueries(544109330, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Generic form that lets a caller choose the row type. The mapper reads columns 0 to 10 by
   * position from SELECT *, so the table's column order must match this sequence. A NULL in any
   * column except 8 fails on the !! operator.
   */
  fun <T : Any> selectActiveRfiTasksIn(
    project_id: UUID,
    rfi_id: UUID,
    mapper: (
      id: UUID,
      rfi_id: UUID,
      task_id: UUID,
      project_id: UUID,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      created_at: DateTime,
      updated_at: DateTime,
      deleted_at: DateTime?,
      creator_user_id: Long,
      last_editor_user_id: Long
    ) -> T
  ): Query<T> = SelectActiveRfiTasksInQuery(project_id, rfi_id) { cursor ->
    mapper(
      database.rfi_tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_tasksAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_tasksAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_tasksAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_tasksAdapter.device_created_atAdapter.decode(cursor.getLong(4)!!),
      database.rfi_tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(5)!!),
      database.rfi_tasksAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_tasksAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.rfi_tasksAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Default form that packs each row into an Rfi_tasks. The trailing underscores keep the lambda
   * parameters from shadowing the method's own project_id and rfi_id.
   */
  override fun selectActiveRfiTasksIn(project_id: UUID, rfi_id: UUID): Query<Rfi_tasks> =
      selectActiveRfiTasksIn(project_id, rfi_id) { id, rfi_id_, task_id, project_id_,
      device_created_at, device_updated_at, created_at, updated_at, deleted_at, creator_user_id,
      last_editor_user_id ->
    Rfi_tasks(
      id,
      rfi_id_,
      task_id,
      project_id_,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id
    )
  }

  /**
   * Reads columns by position in the same way as selectActiveRfiTasksIn. It does not filter on
   * deleted_at, so a soft-deleted row is still returned.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_tasksAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_tasksAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_tasksAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_tasksAdapter.device_created_atAdapter.decode(cursor.getLong(4)!!),
      database.rfi_tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(5)!!),
      database.rfi_tasksAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_tasksAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.rfi_tasksAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Maps onto Rfi_tasks. The result is a Query, so callers choose how many rows to expect when
   * they execute it.
   */
  override fun selectById(id: UUID): Query<Rfi_tasks> = selectById(id) { id_, rfi_id, task_id,
      project_id, device_created_at, device_updated_at, created_at, updated_at, deleted_at,
      creator_user_id, last_editor_user_id ->
    Rfi_tasks(
      id_,
      rfi_id,
      task_id,
      project_id,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id
    )
  }

  /**
   * Rewrites every column of the row matching id. The parameter order follows the SQL, so id comes
   * last. No error is raised when no row matches.
   */
  override fun update(
    rfi_id: UUID,
    task_id: UUID,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    id: UUID
  ) {
    // Eleven placeholders: ten in the SET clause and then the id in WHERE.
    driver.execute(-1415284465, """
        |UPDATE rfi_tasks
        |SET
        |    rfi_id = ?,
        |    task_id = ?,
        |    project_id = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    deleted_at = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
      // Indexes here are one lower than in insert, because id no longer binds first.
      bindString(1, database.rfi_tasksAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(2, database.rfi_tasksAdapter.task_idAdapter.encode(task_id))
      bindString(3, database.rfi_tasksAdapter.project_idAdapter.encode(project_id))
      bindLong(4, database.rfi_tasksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(5, database.rfi_tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(6, database.rfi_tasksAdapter.created_atAdapter.encode(created_at))
      bindLong(7, database.rfi_tasksAdapter.updated_atAdapter.encode(updated_at))
      bindLong(8, deleted_at?.let { database.rfi_tasksAdapter.deleted_atAdapter.encode(deleted_at) })
      bindLong(9, creator_user_id)
      bindLong(10, last_editor_user_id)
      // Binds the WHERE id last to match its placeholder's position.
      bindString(11, database.rfi_tasksAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1415284465, {database.rfisQueries.selectActiveRfisinTask +
        database.tasksQueries.selectFatTasksCount + database.rfiTasksQueries.selectById +
        database.rfiTasksQueries.selectActiveRfiTasksIn + database.rfiTasksQueries.selectAll +
        database.tasksQueries.selectFatTasks})
  }

  /**
   * Holds its filter values, so each execution queries the same project and rfi. Passing
   * selectActiveRfiTasksIn to the base class puts listeners into that list so writes can notify
   * them.
   */
  internal inner class SelectActiveRfiTasksInQuery<out T : Any>(
    public val project_id: UUID,
    public val rfi_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRfiTasksIn, mapper) {
    /**
     * Runs each time the query is executed rather than when the object is built, so re-running
     * after a notification sees current rows.
     */
    override fun execute() = driver.executeQuery(-505400346, """
    |SELECT *
    |FROM rfi_tasks
    |WHERE deleted_at IS NULL AND
    |    project_id = ? AND
    |    rfi_id = ?
    """.trimMargin(), 2) {
      // Binds project_id first, in the order its placeholder appears in the WHERE clause.
      bindString(1,
          database.rfi_tasksAdapter.project_idAdapter.encode(project_id)
      )
      bindString(2,
          database.rfi_tasksAdapter.rfi_idAdapter.encode(rfi_id)
      )
    }

    /**
     * This label appears when the query is printed, for example in logs.
     */
    override fun toString(): String = "RfiTasks.sq:selectActiveRfiTasksIn"
  }

  /**
   * Query for one id, registered through the selectById list. An unknown id yields an empty
   * result.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Only one parameter is bound, and rows are read back through the mapper passed in from
     * selectById.
     */
    override fun execute() = driver.executeQuery(-1834822604, """
    |SELECT *
    |FROM rfi_tasks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_tasksAdapter.idAdapter.encode(id))
    }

    /**
     * This label names the query when it is printed.
     */
    override fun toString(): String = "RfiTasks.sq:selectById"
  }
}
