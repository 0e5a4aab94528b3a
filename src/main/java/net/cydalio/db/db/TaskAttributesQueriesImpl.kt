/*
 * Reads and writes rows of the task_attributes table through a SqlDriver, turning UUID and
 * DateTime values into stored strings and longs with the adapters held by database. Each write
 * runs one SQL statement and then calls notifyQueries with the four listener lists, so live
 * queries built by the select methods re-run and their observers see the change. The select
 * methods return lazy Query objects: each public overload wraps a generic one with a mapper that
 * builds Task_attributes, and the inner query classes bind arguments and run their SELECT only
 * when results are read. The cursor readers expect SELECT * to return the fourteen columns in the
 * order the INSERT names them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.TaskAttributesQueries
import net.cydalio.db.local.Task_attributes
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl with the same driver, which supplies transactions and notifyQueries;
 * database gives access to the column adapters and to the listener lists.
 */
internal class TaskAttributesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskAttributesQueries {
  /**
   * Each of these lists holds the listeners of one kind of live query; a Query adds itself here
   * when observed, and the copy-on-write list lets listeners come and go while a notification
   * walks it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectByIdQuery instances.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectActiveNonHiddenTaskAttributesInTaskQuery instances.
   */
  internal val selectActiveNonHiddenTaskAttributesInTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectActiveTaskAttributesInTaskQuery instances.
   */
  internal val selectActiveTaskAttributesInTask: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The first argument is the driver's statement identifier, used to reuse the prepared
    // statement; the last is the number of bound parameters, zero here.
    driver.execute(1_371_289_901, """DELETE FROM task_attributes""", 0)
    // Every write notifies all four lists, since any row change can alter any select's result;
    // TransacterImpl defers this inside a transaction until it commits.
    notifyQueries(1_371_289_901, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Deletes every row whose id is in the collection, in one statement.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give three placeholders bound at indexes 1 to 3.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the identifier because the SQL text changes with the number of ids, so no
    // single prepared statement can be reused.
    driver.execute(null, """
    |DELETE
    |FROM task_attributes
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters are 1-based, hence index + 1.
          id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.task_attributesAdapter.idAdapter.encode(id_))
          }
        }
    // Notifies the same lists as the other writes, whether or not any row matched.
    notifyQueries(-744_084_627, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Removes all attributes of one project, whatever their task.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-732_468_471, """
        |DELETE
        |FROM task_attributes
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id is stored as text, so it is encoded by the same adapter the inserts
          // use, or the comparison would never match.
          bindString(1, database.task_attributesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-732_468_471, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Adds one row; a plain INSERT makes the driver fail if the row breaks a table constraint,
   * unlike insertOrReplace.
   */
  override fun insert(
    id: UUID,
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // Placeholder order must match both the column list and the bind indexes below; all fourteen
    // columns are written.
    driver.execute(71_697_634, """
        |INSERT INTO task_attributes (
        |    id,
        |    task_id,
        |    task_type_attribute_id,
        |    number_value,
        |    text_value,
        |    uuid_value,
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 14) {
          // Ids go through their adapters and are bound as strings.
          bindString(1, database.task_attributesAdapter.idAdapter.encode(id))
          bindString(2, database.task_attributesAdapter.task_idAdapter.encode(task_id))
          bindString(3, database.task_attributesAdapter.task_type_attribute_idAdapter.encode(task_type_attribute_id))
          // number_value is stored as text, bound unchanged.
          bindString(4, number_value)
          bindString(5, text_value)
          // Nullable values skip the adapter and bind SQL NULL when absent.
          bindString(6, uuid_value?.let { database.task_attributesAdapter.uuid_valueAdapter.encode(it) })
          bindString(7, database.task_attributesAdapter.project_idAdapter.encode(project_id))
          // User ids are plain longs and need no adapter.
          bindLong(8, creator_user_id)
          bindLong(9, last_editor_user_id)
          // Timestamps are encoded to longs; created_at, updated_at and deleted_at may be null.
          bindLong(10, created_at?.let { database.task_attributesAdapter.created_atAdapter.encode(it) })
          bindLong(11, updated_at?.let { database.task_attributesAdapter.updated_atAdapter.encode(it) })
          // The device timestamps are required and always encoded.
          bindLong(12, database.task_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(13, database.task_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(14, deleted_at?.let { database.task_attributesAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(71_697_634, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Same columns and binding as insert, but SQLite's OR REPLACE deletes any row that conflicts on
   * a uniqueness constraint and then inserts, so it also serves as an upsert.
   */
  override fun insertOrReplace(
    id: UUID,
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // A separate identifier from insert, since the SQL text differs.
    driver.execute(-521_281_393, """
        |INSERT OR REPLACE INTO task_attributes (
        |    id,
        |    task_id,
        |    task_type_attribute_id,
        |    number_value,
        |    text_value,
        |    uuid_value,
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 14) {
          bindString(1, database.task_attributesAdapter.idAdapter.encode(id))
          bindString(2, database.task_attributesAdapter.task_idAdapter.encode(task_id))
          bindString(3, database.task_attributesAdapter.task_type_attribute_idAdapter.encode(task_type_attribute_id))
          bindString(4, number_value)
          bindString(5, text_value)
          bindString(6, uuid_value?.let { database.task_attributesAdapter.uuid_valueAdapter.encode(it) })
          bindString(7, database.task_attributesAdapter.project_idAdapter.encode(project_id))
          bindLong(8, creator_user_id)
          bindLong(9, last_editor_user_id)
          bindLong(10, created_at?.let { database.task_attributesAdapter.created_atAdapter.encode(it) })
          bindLong(11, updated_at?.let { database.task_attributesAdapter.updated_atAdapter.encode(it) })
          bindLong(12, database.task_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(13, database.task_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(14, deleted_at?.let { database.task_attributesAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-521_281_393, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Builds a live query for the visible, undeleted attributes of one task; the mapper receives
   * decoded column values and shapes each row.
   */
  fun <T : Any> selectActiveNonHiddenTaskAttributesInTask(
    project_id: UUID,
    task_id: UUID,
    mapper: (
      id: UUID,
      task_id: UUID,
      task_type_attribute_id: UUID,
      number_value: String?,
      text_value: String?,
      uuid_value: UUID?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveNonHiddenTaskAttributesInTaskQuery(project_id, task_id) { cursor ->
    mapper(
      database.task_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_attributesAdapter.task_idAdapter.decode(cursor.getString(1)!!),
      database.task_attributesAdapter.task_type_attribute_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)?.let { database.task_attributesAdapter.uuid_valueAdapter.decode(it) },
      database.task_attributesAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)?.let { database.task_attributesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.task_attributesAdapter.updated_atAdapter.decode(it) },
      database.task_attributesAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.task_attributesAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.task_attributesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Same row decoding as above, but without the visibility filter on attribute types.
   */
  fun <T : Any> selectActiveTaskAttributesInTask(
    project_id: UUID,
    task_id: UUID,
    mapper: (
      id: UUID,
      task_id: UUID,
      task_type_attribute_id: UUID,
      number_value: String?,
      text_value: String?,
      uuid_value: UUID?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveTaskAttributesInTaskQuery(project_id, task_id) { cursor ->
    mapper(
      database.task_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_attributesAdapter.task_idAdapter.decode(cursor.getString(1)!!),
      database.task_attributesAdapter.task_type_attribute_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)?.let { database.task_attributesAdapter.uuid_valueAdapter.decode(it) },
      database.task_attributesAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)?.let { database.task_attributesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.task_attributesAdapter.updated_atAdapter.decode(it) },
      database.task_attributesAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.task_attributesAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.task_attributesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Live query for at most one row, matched by its encoded id.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_attributesAdapter.task_idAdapter.decode(cursor.getString(1)!!),
      database.task_attributesAdapter.task_type_attribute_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)?.let { database.task_attributesAdapter.uuid_valueAdapter.decode(it) },
      database.task_attributesAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)?.let { database.task_attributesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.task_attributesAdapter.updated_atAdapter.decode(it) },
      database.task_attributesAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.task_attributesAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.task_attributesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Rewrites every column except id of the row matching id; no rows change if the id is absent,
   * yet listeners are still notified.
   */
  override fun update(
    task_id: UUID,
    task_type_attribute_id: UUID,
    number_value: String?,
    text_value: String?,
    uuid_value: UUID?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // id comes last in the parameters to match its placeholder after the thirteen SET values.
    driver.execute(416_643_826, """
        |UPDATE task_attributes
        |SET
        |    task_id = ?,
        |    task_type_attribute_id = ?,
        |    number_value = ?,
        |    text_value = ?,
        |    uuid_value = ?,
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 14) {
          bindString(1, database.task_attributesAdapter.task_idAdapter.encode(task_id))
          bindString(2, database.task_attributesAdapter.task_type_attribute_idAdapter.encode(task_type_attribute_id))
          bindString(3, number_value)
          bindString(4, text_value)
          bindString(5, uuid_value?.let { database.task_attributesAdapter.uuid_valueAdapter.encode(it) })
          bindString(6, database.task_attributesAdapter.project_idAdapter.encode(project_id))
          bindLong(7, creator_user_id)
          bindLong(8, last_editor_user_id)
          bindLong(9, created_at?.let { database.task_attributesAdapter.created_atAdapter.encode(it) })
          bindLong(10, updated_at?.let { database.task_attributesAdapter.updated_atAdapter.encode(it) })
          bindLong(11, database.task_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(12, database.task_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(13, deleted_at?.let { database.task_attributesAdapter.deleted_atAdapter.encode(it) })
          // The WHERE id takes the final index, 14.
          bindString(14, database.task_attributesAdapter.idAdapter.encode(id))
        }
    // Notifies all lists, like every other write.
    notifyQueries(416_643_826, { database.taskAttributesQueries.selectActiveTaskAttributesInTask + database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask + database.taskAttributesQueries.selectAll + database.taskAttributesQueries.selectById })
  }

  /**
   * Fixes the generic mapper to build Task_attributes; trailing underscores keep the lambda names
   * apart from this method's own project_id and task_id.
   */
  override fun selectActiveNonHiddenTaskAttributesInTask(project_id: UUID, task_id: UUID): Query<Task_attributes> =
      selectActiveNonHiddenTaskAttributesInTask(project_id, task_id) { id, task_id_, task_type_attribute_id,
      number_value, text_value, uuid_value, project_id_, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Task_attributes(
      id,
      task_id_,
      task_type_attribute_id,
      number_value,
      text_value,
      uuid_value,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Same wrapping as above for the query without the visibility filter.
   */
  override fun selectActiveTaskAttributesInTask(project_id: UUID, task_id: UUID): Query<Task_attributes> =
      selectActiveTaskAttributesInTask(project_id, task_id) { id, task_id_, task_type_attribute_id, number_value,
      text_value, uuid_value, project_id_, creator_user_id, last_editor_user_id, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at ->
    Task_attributes(
      id,
      task_id_,
      task_type_attribute_id,
      number_value,
      text_value,
      uuid_value,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Wraps the generic selectById with a Task_attributes mapper; here id_ is the lambda's name,
   * since id is the method parameter.
   */
  override fun selectById(id: UUID): Query<Task_attributes> = selectById(id) { id_, task_id,
      task_type_attribute_id, number_value, text_value, uuid_value, project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Task_attributes(
      id_,
      task_id,
      task_type_attribute_id,
      number_value,
      text_value,
      uuid_value,
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Holds its arguments and registers listeners in selectActiveNonHiddenTaskAttributesInTask;
   * execute runs each time results are read, so observers get fresh rows after a notification.
   */
  internal inner class SelectActiveNonHiddenTaskAttributesInTaskQuery<out T : Any>(
    val project_id: UUID,
    val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveNonHiddenTaskAttributesInTask, mapper) {
    /**
     * The subquery keeps only attribute types of the same project that are visible and not
     * deleted; the outer filter adds this project, this task and undeleted attributes.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-653_747_502,
        """SELECT * FROM task_attributes
    |WHERE task_type_attribute_id IN (
    |    SELECT id FROM task_type_attributes
    |    WHERE task_type_attributes.project_id =?
    |    AND visible = 1 AND deleted_at IS NULL
    |) AND project_id =? AND deleted_at IS NULL AND task_id = ?""".trimMargin(), 3) {
      // The project id is encoded once and bound to both placeholders.
      val encodedProjectId = database.task_type_attributesAdapter.project_idAdapter.encode(project_id)
      // The value comes from the task_type_attributes adapter, so placeholder 2 relies on it
      // encoding a project id the same way the task_attributes adapter does.
      bindString(1, encodedProjectId)
      bindString(2, encodedProjectId)
      // Placeholder 3 is the task id.
      bindString(3, database.task_attributesAdapter.task_idAdapter.encode(task_id))
    }

    /**
     * Label identifying the query, such as in logs and debugging.
     */
    override fun toString(): String = "TaskAttributes.sq:selectActiveNonHiddenTaskAttributesInTask"
  }

  /**
   * Registers listeners in selectActiveTaskAttributesInTask and reruns its SELECT on each read.
   */
  internal inner class SelectActiveTaskAttributesInTaskQuery<out T : Any>(
    val project_id: UUID,
    val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskAttributesInTask, mapper) {
    /**
     * Returns undeleted attributes of one task in one project, hidden ones included; two
     * parameters are bound.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-658_434_223,
        """SELECT * FROM task_attributes
    |WHERE project_id =? AND deleted_at IS NULL AND task_id = ?""".trimMargin(), 2) {
      // Parameter order follows the WHERE clause: project first, then task.
      bindString(1, database.task_attributesAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.task_attributesAdapter.task_idAdapter.encode(task_id))
    }

    /**
     * Label identifying the query.
     */
    override fun toString(): String = "TaskAttributes.sq:selectActiveTaskAttributesInTask"
  }

  /**
   * Registers listeners in selectById; only the id is bound.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns no cursor rows when the id is unknown, so callers of this Query may get an empty
     * result.
     */
    override fun execute(): SqlCursor = driver.executeQuery(434_777_239,
        """SELECT *
    |FROM task_attributes
    |WHERE id = ?""".trimMargin(), 1) {
      // Encoded with the id adapter so it matches how inserts stored the id.
      bindString(1, database.task_attributesAdapter.idAdapter.encode(id))
    }

    /**
     * Label identifying the query.
     */
    override fun toString(): String = "TaskAttributes.sq:selectById"
  }
}
