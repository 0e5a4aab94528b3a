/*
 * Stores, changes and reads rows of the task_check_items table through a SqlDriver, converting
 * UUIDs, timestamps and checkbox states to column values and back with the adapters held by the
 * database object. Each write runs one SQL statement and then notifies all four listener lists, so
 * any live Query built here re-runs its SELECT. Each read returns a Query object from an inner
 * class that keeps the bound argument and runs its SQL again on every execution, while a mapper
 * lambda turns each cursor row into the caller's type. The public read overloads only supply a
 * mapper that builds Task_check_items or SelectActiveFatTaskCheckItemsFor.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.SelectActiveFatTaskCheckItemsFor
import net.cydalio.db.local.TaskCheckItemsQueries
import net.cydalio.db.local.Task_check_items
import net.cydalio.models.CheckboxState

import org.joda.time.DateTime

/**
 * Extends TransacterImpl, so statements issued inside one of its transactions share the driver,
 * and notifyQueries calls made there are held until that transaction commits.
 */
internal class TaskCheckItemsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskCheckItemsQueries {
  /**
   * Each list holds the listeners of live Query objects for one SELECT; copyOnWriteList lets
   * listeners be added or removed while a notification is walking the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery hands this list to its Query base, which registers that query's listeners
   * here.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectActiveCheckItemsOrderedByDeviceCreatedAtForQuery registers its listeners in this list
   * through its Query base.
   */
  internal val selectActiveCheckItemsOrderedByDeviceCreatedAtFor: MutableList<Query<*>> =
        copyOnWriteList()

  /**
   * SelectActiveFatTaskCheckItemsForQuery registers its listeners in this list through its Query
   * base.
   */
  internal val selectActiveFatTaskCheckItemsFor: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Removes every row, because there is no WHERE clause; the same identifier is passed to
    // execute and to notifyQueries.
    driver.execute(-131867508, """DELETE FROM task_check_items""", 0)
    // All four lists are notified after every write, whatever rows it touched, so each live query
    // re-runs even when its own rows did not change.
    notifyQueries(-131867508, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)", and that text
    // is spliced into the SQL.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with id.size, so no single prepared
    // statement fits every call; the bound-parameter count is also id.size.
    driver.execute(null, """
    |DELETE
    |FROM task_check_items
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind indexes are 1-based, so the id at list position 0 fills placeholder 1; each UUID goes
      // through the id adapter to become the stored string.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.task_check_itemsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(2125624076, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes every item of the project, soft-deleted ones included, because no deleted_at filter
    // applies.
    driver.execute(-1143914648, """
    |DELETE
    |FROM task_check_items
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.task_check_itemsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1143914648, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    state: CheckboxState,
    task_id: UUID
  ) {
    // With plain INSERT, SQLite aborts the statement when the row breaks a uniqueness constraint
    // of the table, so the driver reports an error instead of overwriting.
    driver.execute(1338324451, """
    |INSERT INTO task_check_items (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    name,
    |    state,
    |    task_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 12) {
      // Placeholders are bound in the order of the column list above, so adding or moving a column
      // means renumbering every later bind.
      bindString(1, database.task_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // A null timestamp skips the adapter and binds SQL NULL; a non-null one is encoded to a Long
      // by that column's adapter.
      bindLong(4, created_at?.let { database.task_check_itemsAdapter.created_atAdapter.encode(it)
        })
      bindLong(5, updated_at?.let { database.task_check_itemsAdapter.updated_atAdapter.encode(it)
        })
      bindLong(6,
          database.task_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.task_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.task_check_itemsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.task_check_itemsAdapter.idAdapter.encode(id))
      // name is bound as given, with no adapter.
      bindString(10, name)
      bindString(11, database.task_check_itemsAdapter.stateAdapter.encode(state))
      bindString(12, database.task_check_itemsAdapter.task_idAdapter.encode(task_id))
    }
    notifyQueries(1338324451, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    state: CheckboxState,
    task_id: UUID
  ) {
    // On a uniqueness conflict SQLite deletes the existing row and then inserts this one, so all
    // twelve columns are replaced rather than merged.
    driver.execute(390021294, """
    |INSERT OR REPLACE INTO task_check_items (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    name,
    |    state,
    |    task_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 12) {
      bindString(1, database.task_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.task_check_itemsAdapter.created_atAdapter.encode(it)
        })
      bindLong(5, updated_at?.let { database.task_check_itemsAdapter.updated_atAdapter.encode(it)
        })
      bindLong(6,
          database.task_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.task_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.task_check_itemsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.task_check_itemsAdapter.idAdapter.encode(id))
      bindString(10, name)
      bindString(11, database.task_check_itemsAdapter.stateAdapter.encode(state))
      bindString(12, database.task_check_itemsAdapter.task_idAdapter.encode(task_id))
    }
    notifyQueries(390021294, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  /**
   * The returned query runs its SELECT again on each execution, and this lambda reads every row by
   * cursor position. Positions 0–11 assume that SELECT * yields the table's columns in the same
   * order as the mapper parameters. A NULL in any column read with `!!` throws a
   * NullPointerException while mapping that row. The nullable timestamps stay null and never reach
   * their adapters.
   */
  fun <T : Any> selectActiveCheckItemsOrderedByDeviceCreatedAtFor(task_id: UUID,
      mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    state: CheckboxState,
    task_id: UUID
  ) -> T): Query<T> = SelectActiveCheckItemsOrderedByDeviceCreatedAtForQuery(task_id) { cursor ->
    mapper(
      database.task_check_itemsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_check_itemsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_check_itemsAdapter.updated_atAdapter.decode(it) },
      database.task_check_itemsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_check_itemsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_check_itemsAdapter.deleted_atAdapter.decode(it) },
      database.task_check_itemsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      database.task_check_itemsAdapter.stateAdapter.decode(cursor.getString(10)!!),
      database.task_check_itemsAdapter.task_idAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Positions 0–11 are mapped as in the other readers, and positions 12–14 are the three joined
   * user columns. These are read without `!!`, because the LEFT OUTER JOIN returns NULL for all
   * three when no user row matches last_editor_user_id.
   */
  fun <T : Any> selectActiveFatTaskCheckItemsFor(task_id: UUID,
      mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    state: CheckboxState,
    task_id: UUID,
    user_id: Long?,
    first_name: String?,
    last_name: String?
  ) -> T): Query<T> = SelectActiveFatTaskCheckItemsForQuery(task_id) { cursor ->
    mapper(
      database.task_check_itemsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_check_itemsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_check_itemsAdapter.updated_atAdapter.decode(it) },
      database.task_check_itemsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_check_itemsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_check_itemsAdapter.deleted_atAdapter.decode(it) },
      database.task_check_itemsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      database.task_check_itemsAdapter.stateAdapter.decode(cursor.getString(10)!!),
      database.task_check_itemsAdapter.task_idAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getString(14)
    )
  }

  /**
   * The lookup can return zero rows. Whether one row or a list is read is decided by the caller's
   * choice of execute method on the returned Query.
   */
  fun <T : Any> selectById(id: UUID,
      mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    state: CheckboxState,
    task_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_check_itemsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_check_itemsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_check_itemsAdapter.updated_atAdapter.decode(it) },
      database.task_check_itemsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_check_itemsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_check_itemsAdapter.deleted_atAdapter.decode(it) },
      database.task_check_itemsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      database.task_check_itemsAdapter.stateAdapter.decode(cursor.getString(10)!!),
      database.task_check_itemsAdapter.task_idAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Unlike insert, id is the last parameter and fills the twelfth placeholder, in the WHERE
   * clause, while the other eleven values fill SET in order. If no row has that id, nothing
   * changes and no error is raised, but the listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    state: CheckboxState,
    task_id: UUID,
    id: UUID
  ) {
    driver.execute(1683270643, """
    |UPDATE task_check_items
    |SET
    |    project_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    name = ?,
    |    state = ?,
    |    task_id = ?
    |WHERE id = ?
    """.trimMargin(), 12) {
      bindString(1, database.task_check_itemsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.task_check_itemsAdapter.created_atAdapter.encode(it)
        })
      bindLong(5, updated_at?.let { database.task_check_itemsAdapter.updated_atAdapter.encode(it)
        })
      bindLong(6,
          database.task_check_itemsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.task_check_itemsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.task_check_itemsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, name)
      bindString(10, database.task_check_itemsAdapter.stateAdapter.encode(state))
      bindString(11, database.task_check_itemsAdapter.task_idAdapter.encode(task_id))
      // id must bind after the eleven SET values, because its placeholder comes last in the
      // statement text.
      bindString(12, database.task_check_itemsAdapter.idAdapter.encode(id))
    }
    notifyQueries(1683270643, {
      database.taskCheckItemsQueries.selectAll +
      database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
      database.taskCheckItemsQueries.selectById +
      database.taskCheckItemsQueries.selectActiveCheckItemsOrderedByDeviceCreatedAtFor
    })
  }

  /**
   * Default overload: the lambda names its last argument task_id_ so it does not shadow this
   * method's task_id parameter, then builds a plain row object.
   */
  override fun selectActiveCheckItemsOrderedByDeviceCreatedAtFor(task_id: UUID):
      Query<Task_check_items> = selectActiveCheckItemsOrderedByDeviceCreatedAtFor(task_id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, state, task_id_ ->
    Task_check_items(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      state,
      task_id_
    )
  }

  /**
   * Builds the joined row type; user_id, first_name and last_name stay null for items whose last
   * editor has no matching user row.
   */
  override fun selectActiveFatTaskCheckItemsFor(task_id: UUID): Query<SelectActiveFatTaskCheckItemsFor> =
      selectActiveFatTaskCheckItemsFor(task_id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, state, task_id_, user_id, first_name, last_name ->
    SelectActiveFatTaskCheckItemsFor(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      state,
      task_id_,
      user_id,
      first_name,
      last_name
    )
  }

  /**
   * The lambda names its id argument id_ so it does not shadow the id being looked up.
   */
  override fun selectById(id: UUID): Query<Task_check_items> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, state, task_id ->
    Task_check_items(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      state,
      task_id
    )
  }

  /**
   * Passing this list to the Query base attaches the query's listeners there, which is how the
   * notifyQueries calls in the writes above reach it.
   */
  internal inner class SelectActiveCheckItemsOrderedByDeviceCreatedAtForQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveCheckItemsOrderedByDeviceCreatedAtFor, mapper) {
    /**
     * Returns only the task's rows whose deleted_at is NULL, oldest device_created_at first.
     * Because the argument is bound on every run, each notification re-reads current data.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1319887268, """
    |SELECT *
    |FROM task_check_items
    |WHERE task_id = ? AND deleted_at IS NULL
    |ORDER BY device_created_at ASC
    """.trimMargin(), 1) {
      bindString(1, database.task_check_itemsAdapter.task_idAdapter.encode(task_id))
    }

    /**
     * Label naming the source file and the query, returned when the Query is printed.
     */
    override fun toString(): String = "TaskCheckItems.sq:selectActiveCheckItemsOrderedByDeviceCreatedAtFor"
  }

  /**
   * Keeps task_id so the joined SELECT can be run again each time the listeners in
   * selectActiveFatTaskCheckItemsFor fire.
   */
  internal inner class SelectActiveFatTaskCheckItemsForQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatTaskCheckItemsFor, mapper) {
    /**
     * user.id is aliased to user_id so it does not clash with the item's own id column. With no
     * ORDER BY clause, SQLite decides the row order, unlike the ordered active-items query.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-998731937, """
    |SELECT task_check_items.*,
    |    user.id AS user_id,
    |    user.first_name,
    |    user.last_name
    |FROM task_check_items
    |LEFT OUTER JOIN user ON task_check_items.last_editor_user_id = user.id
    |WHERE task_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.task_check_itemsAdapter.task_idAdapter.encode(task_id))
    }

    override fun toString(): String = "TaskCheckItems.sq:selectActiveFatTaskCheckItemsFor"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on id alone, without a deleted_at filter, so soft-deleted rows are returned as well.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1081537816, """
    |SELECT *
    |FROM task_check_items
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The UUID is encoded with the same id adapter used when rows are written, so the stored
      // string and the bound value are compared in the same form.
      bindString(1, database.task_check_itemsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "TaskCheckItems.sq:selectById"
  }
}
