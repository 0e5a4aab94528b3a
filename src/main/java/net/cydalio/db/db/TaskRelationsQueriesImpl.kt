/*
 * Runs the SQL for the task_relations table on a SqlDriver. Writes (insert, insert-or-replace,
 * update and three kinds of delete) run at once, while reads return Query objects that run their
 * SELECT again each time they are executed. Every column value passes through the matching adapter
 * in database.task_relationsAdapter: UUIDs become strings and DateTimes become longs on the way
 * in, and are decoded back when a cursor row is read. Each write ends with notifyQueries over the
 * same set of query lists, two of them in tasksQueries, so listeners on relation reads and on
 * fat-task reads are told to reload. Each read has two forms: a generic one that takes a
 * per-column mapper, and an override that builds Task_relations from it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.TaskRelationsQueries
import net.cydalio.db.local.Task_relations
import org.joda.time.DateTime

/**
 * Hands driver to TransacterImpl, so the base class's transaction and notifyQueries work on the
 * same driver these statements use; inside a transaction the base class holds notifications until
 * the transaction commits.
 */
internal class TaskRelationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskRelationsQueries {
  /**
   * Listener registries. Each Query built below is given one of these lists, the library keeps the
   * query in it while the query has listeners, and notifyQueries walks the lists to tell those
   * queries to run again. Copy-on-write lists let that walk go on while other threads add or
   * remove queries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val findActiveTaskRelationBetweenTasks: MutableList<Query<*>> = copyOnWriteList()

  internal val findActiveTaskRelationsForTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included, since no WHERE clause filters on deleted_at.
   */
  public override fun deleteAll() {
    driver.execute(1_253_137_621, """DELETE FROM task_relations""", 0)
    notifyQueries(1_253_137_621) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments gives one placeholder per id in parentheses, so three ids give (?, ?, ?),
    // bound below at indexes 1 to 3.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the driver
    // does not cache this statement under one fixed key; notifyQueries still takes a fixed
    // identifier.
    driver.execute(null, """
    |DELETE
    |FROM task_relations
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters count from 1, hence index + 1; each id goes through idAdapter so it
          // matches the string form the rows were stored with.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.task_relationsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1_675_691_285) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  public override fun deleteByProjectId(project_id: UUID) {
    // Deletes every relation of the project in one statement, soft-deleted rows included.
    driver.execute(-1_335_728_463, """
        |DELETE
        |FROM task_relations
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_relationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1_335_728_463) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  /**
   * Builds a lazy query: nothing runs until the returned Query is executed. Each row is decoded by
   * position 0 to 9, so this relies on SELECT * returning the table's columns in the order of the
   * mapper's parameters. Columns 0 to 4, 7 and 8 are read with !!, so a NULL there throws; columns
   * 5, 6 and 9 may be NULL and reach the mapper as null.
   */
  fun <T : Any> findActiveTaskRelationBetweenTasks(
    task_1_id: UUID,
    task_2_id: UUID,
    mapper: (
      id: UUID,
      project_id: UUID,
      task_1_id: UUID,
      task_2_id: UUID,
      creator_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = FindActiveTaskRelationBetweenTasksQuery(task_1_id, task_2_id) { cursor ->
    mapper(
      database.task_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_relationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.task_relationsAdapter.task_1_idAdapter.decode(cursor.getString(2)!!),
      database.task_relationsAdapter.task_2_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.task_relationsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.task_relationsAdapter.updated_atAdapter.decode(it) },
      database.task_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.task_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.task_relationsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Decodes rows exactly like the two-task lookup; only the SQL in
   * FindActiveTaskRelationsForTaskQuery differs.
   */
  fun <T : Any> findActiveTaskRelationsForTask(task_id: UUID, mapper: (
      id: UUID,
      project_id: UUID,
      task_1_id: UUID,
      task_2_id: UUID,
      creator_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
  ) -> T): Query<T> = FindActiveTaskRelationsForTaskQuery(task_id) { cursor ->
    mapper(
      database.task_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_relationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.task_relationsAdapter.task_1_idAdapter.decode(cursor.getString(2)!!),
      database.task_relationsAdapter.task_2_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.task_relationsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.task_relationsAdapter.updated_atAdapter.decode(it) },
      database.task_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.task_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.task_relationsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Binds in column-list order: 1 to 4 are UUID strings, 5 is the raw user id, 6, 7 and 10 bind
   * null when their DateTime is null, and 8 and 9 are required timestamps encoded to longs.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(71_549_498, """
        |INSERT INTO task_relations (
        |    id,
        |    project_id,
        |    task_1_id,
        |    task_2_id,
        |    creator_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.task_relationsAdapter.idAdapter.encode(id))
          bindString(2, database.task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(4, database.task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindLong(5, creator_user_id)
          bindLong(6, created_at?.let { database.task_relationsAdapter.created_atAdapter.encode(it)
              })
          bindLong(7, updated_at?.let { database.task_relationsAdapter.updated_atAdapter.encode(it)
              })
          bindLong(8, database.task_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.task_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.task_relationsAdapter.deleted_atAdapter.encode(it)
              })
        }
    notifyQueries(71_549_498) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  /**
   * With SQLite's OR REPLACE, a row that would break a uniqueness constraint first deletes the
   * conflicting row instead of failing as insert would. Binding is otherwise the same as in
   * insert.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(-1_085_037_001, """
        |INSERT OR REPLACE INTO task_relations (
        |    id,
        |    project_id,
        |    task_1_id,
        |    task_2_id,
        |    creator_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.task_relationsAdapter.idAdapter.encode(id))
          bindString(2, database.task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(4, database.task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindLong(5, creator_user_id)
          bindLong(6, created_at?.let { database.task_relationsAdapter.created_atAdapter.encode(it)
              })
          bindLong(7, updated_at?.let { database.task_relationsAdapter.updated_atAdapter.encode(it)
              })
          bindLong(8, database.task_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.task_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.task_relationsAdapter.deleted_atAdapter.encode(it)
              })
        }
    notifyQueries(-1_085_037_001) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  /**
   * Matches on id alone, without the deleted_at filter the find queries use, so soft-deleted
   * relations are returned too.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
      id: UUID,
      project_id: UUID,
      task_1_id: UUID,
      task_2_id: UUID,
      creator_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_relationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.task_relationsAdapter.task_1_idAdapter.decode(cursor.getString(2)!!),
      database.task_relationsAdapter.task_2_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.task_relationsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.task_relationsAdapter.updated_atAdapter.decode(it) },
      database.task_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.task_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.task_relationsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * id comes last to match the statement, whose WHERE placeholder is the tenth. Every other column
   * is overwritten, so a caller must pass current values for fields it does not mean to change.
   */
  public override fun update(
    project_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    driver.execute(416_495_690, """
        |UPDATE task_relations
        |SET
        |    project_id = ?,
        |    task_1_id = ?,
        |    task_2_id = ?,
        |    creator_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, database.task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(3, database.task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindLong(4, creator_user_id)
          bindLong(5, created_at?.let { database.task_relationsAdapter.created_atAdapter.encode(it)
              })
          bindLong(6, updated_at?.let { database.task_relationsAdapter.updated_atAdapter.encode(it)
              })
          bindLong(7, database.task_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.task_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.task_relationsAdapter.deleted_atAdapter.encode(it)
              })
          // Encoded with idAdapter as in insert, so the WHERE compares the same string form the
          // row was stored with.
          bindString(10, database.task_relationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(416_495_690) { database.tasksQueries.selectFatTasksCount + database.taskRelationsQueries.findActiveTaskRelationsForTask + database.taskRelationsQueries.selectAll + database.taskRelationsQueries.selectById + database.taskRelationsQueries.findActiveTaskRelationBetweenTasks + database.tasksQueries.selectFatTasks }
  }

  /**
   * The lambda's task ids carry a trailing underscore so they do not shadow this function's own
   * parameters of the same name. Each row becomes a Task_relations built in column order.
   */
  public override fun findActiveTaskRelationBetweenTasks(task_1_id: UUID, task_2_id: UUID):
      Query<Task_relations> = findActiveTaskRelationBetweenTasks(task_1_id, task_2_id) { id,
      project_id, task_1_id_, task_2_id_, creator_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at ->
    Task_relations(
      id,
      project_id,
      task_1_id_,
      task_2_id_,
      creator_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  public override fun findActiveTaskRelationsForTask(task_id: UUID): Query<Task_relations> =
      findActiveTaskRelationsForTask(task_id) { id, project_id, task_1_id, task_2_id,
      creator_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Task_relations(
      id,
      project_id,
      task_1_id,
      task_2_id,
      creator_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * id_ avoids shadowing this function's id parameter, which SelectByIdQuery has already captured
   * for the WHERE clause.
   */
  public override fun selectById(id: UUID): Query<Task_relations> = selectById(id) { id_,
      project_id, task_1_id, task_2_id, creator_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at ->
    Task_relations(
      id_,
      project_id,
      task_1_id,
      task_2_id,
      creator_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Order-sensitive: a relation stored as (A, B) is found for (A, B) but not for (B, A). LIMIT 1
   * caps the result at one row, and rows with deleted_at set are skipped. Passing
   * findActiveTaskRelationBetweenTasks to Query ties listeners to a list that every write
   * notifies.
   */
  internal inner class FindActiveTaskRelationBetweenTasksQuery<out T : Any>(
    public val task_1_id: UUID,
    public val task_2_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveTaskRelationBetweenTasks, mapper) {
    /**
     * Runs on every execution of the Query, binding the task ids captured at construction, so a
     * run after a notification sees current rows.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1_401_920_231, """
        |SELECT *
        |FROM task_relations
        |WHERE task_1_id = ? AND task_2_id = ? AND deleted_at IS NULL LIMIT 1
        """.trimMargin(), 2) {
          bindString(1, database.task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(2, database.task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
        }

    /**
     * Labels the query with its source file and query name.
     */
    public override fun toString(): String = "TaskRelations.sq:findActiveTaskRelationBetweenTasks"
  }

  internal inner class FindActiveTaskRelationsForTaskQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveTaskRelationsForTask, mapper) {
    /**
     * A relation matches when the task sits on either side: a relation (A, B) is returned for A
     * and for B. Soft-deleted rows are excluded and, unlike the two-task lookup, there is no row
     * limit.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-687_823_652, """
        |SELECT *
        |FROM task_relations
        |WHERE (task_1_id = ? OR task_2_id = ?) AND deleted_at IS NULL
        """.trimMargin(), 2) {
          // The id is encoded once and bound to both placeholders, so both sides are compared with
          // the same string.
          val task_idToEncoded = database.task_relationsAdapter.task_1_idAdapter.encode(task_id)
          bindString(1, task_idToEncoded)
          bindString(2, task_idToEncoded)
        }

    public override fun toString(): String = "TaskRelations.sq:findActiveTaskRelationsForTask"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Same lazy pattern: the id captured at construction is encoded and bound each time the Query
     * runs.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1_067_023_855, """
        |SELECT *
        |FROM task_relations
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_relationsAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "TaskRelations.sq:selectById"
  }
}
