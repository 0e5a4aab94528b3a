/*
 * Reads and writes rows of the tasks_forms table through an SqlDriver. Column adapters on
 * database.tasks_formsAdapter turn UUID and DateTime values to and from stored strings and longs.
 * Each write runs one SQL statement and then calls notifyQueries with the listener lists of the
 * tasks_forms read queries plus one formsQueries query, so their observers re-run. Each read
 * returns a Query whose execute binds its saved arguments when run and whose mapper decodes a
 * cursor row, either into a caller-chosen shape or into Tasks_forms. Bind positions and cursor
 * indexes must match the column order in the SQL text.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.TasksFormsQueries
import net.cydalio.db.local.Tasks_forms
import org.joda.time.DateTime
import java.util.UUID

/**
 * Uses the same driver as its TransacterImpl base, so notifyQueries can hold back notifications
 * while a transaction opened through this transacter is still running.
 */
internal class TasksFormsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), TasksFormsQueries {
  /**
   * These lists hold the Query objects that have listeners attached; copyOnWriteList lets
   * listeners be added or removed while notifyQueries walks a list built from them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveTaskFormById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveTaskFormIdsForTask: MutableList<Query<*>> = copyOnWriteList()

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
    task_id: UUID,
    form_id: UUID
  ) {
    // A plain INSERT, so a row that breaks a key or uniqueness constraint makes the statement fail
    // instead of changing stored data, unlike insertOrReplace.
    driver.execute(-270947673, """
        |INSERT INTO tasks_forms (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    task_id,
        |    form_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Placeholders are 1-based and follow the column list order; UUID columns pass through
          // string adapters, while user ids bind as plain longs.
          bindString(1, database.tasks_formsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Null timestamps skip the adapter, so bindLong gets null and the column is stored as
          // SQL NULL; for example, created_at = null leaves placeholder 4 NULL.
          bindLong(4, created_at?.let { database.tasks_formsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.tasks_formsAdapter.updated_atAdapter.encode(it) })
          // Device timestamps are non-null parameters and are always encoded.
          bindLong(6, database.tasks_formsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.tasks_formsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.tasks_formsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.tasks_formsAdapter.idAdapter.encode(id))
          bindString(10, database.tasks_formsAdapter.task_idAdapter.encode(task_id))
          bindString(11, database.tasks_formsAdapter.form_idAdapter.encode(form_id))
        }
    // Runs after the statement. The lambda joins five listener lists into one, including
    // formsQueries' selectActiveFormsWithTemplateNameRelatedToTask, so observers of that query are
    // also told to re-run.
    notifyQueries(-270947673) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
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
    task_id: UUID,
    form_id: UUID
  ) {
    // With OR REPLACE, SQLite deletes any existing row that conflicts on a uniqueness constraint
    // and then inserts this one, so repeating the call with the same key overwrites rather than
    // fails.
    driver.execute(-1658328982, """
        |INSERT OR REPLACE INTO tasks_forms (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    task_id,
        |    form_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.tasks_formsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.tasks_formsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.tasks_formsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.tasks_formsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.tasks_formsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.tasks_formsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.tasks_formsAdapter.idAdapter.encode(id))
          bindString(10, database.tasks_formsAdapter.task_idAdapter.encode(task_id))
          bindString(11, database.tasks_formsAdapter.form_idAdapter.encode(form_id))
        }
    // Notifies the same five listener lists as insert.
    notifyQueries(-1658328982) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
  }

  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    task_id: UUID,
    form_id: UUID,
    id: UUID
  ) {
    // Matches rows by id only; if no row has that id, nothing changes and no error is raised, but
    // listeners are still notified.
    driver.execute(73998519, """
        |UPDATE tasks_forms
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    task_id = ?,
        |    form_id = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
          bindString(1, database.tasks_formsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.tasks_formsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.tasks_formsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.tasks_formsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.tasks_formsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.tasks_formsAdapter.deleted_atAdapter.encode(it) })
          // task_id and form_id take placeholders 9 and 10 here, not 10 and 11 as in insert,
          // because id has moved to the WHERE clause.
          bindString(9, database.tasks_formsAdapter.task_idAdapter.encode(task_id))
          bindString(10, database.tasks_formsAdapter.form_idAdapter.encode(form_id))
          // id is bound last because its placeholder in WHERE comes after the ten SET
          // placeholders; the method also takes id as its last parameter.
          bindString(11, database.tasks_formsAdapter.idAdapter.encode(id))
        }
    notifyQueries(73998519) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every row of the project, including rows whose deleted_at is already set.
    driver.execute(1781458980, """
        |DELETE
        |FROM tasks_forms
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.tasks_formsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1781458980) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
  }

  override fun deleteAll() {
    // Takes no parameters, so the parameter count is 0 and no binder block is given.
    driver.execute(-1532755640, """DELETE FROM tasks_forms""", 0)
    notifyQueries(-1532755640) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, e.g. three ids give a parenthesised list of three question
    // marks, which is spliced into the SQL text.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // prepared statement can be cached under one key for this call.
    driver.execute(null, """
    |DELETE
    |FROM tasks_forms
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the ids in iteration order to positions 1..n, e.g. the first id goes to placeholder
      // 1 and the third to 3.
      id.forEachIndexed { index, _id ->
        bindString(index + 1, database.tasks_formsAdapter.idAdapter.encode(_id))
      }
    }
    // Listeners are notified even when none of the ids matched a row.
    notifyQueries(196892872) {
      database.tasksFormsQueries.selectActiveTaskFormIdsForTask +
          database.tasksFormsQueries.selectById +
          database.tasksFormsQueries.selectAll +
          database.formsQueries.selectActiveFormsWithTemplateNameRelatedToTask +
          database.tasksFormsQueries.selectActiveTaskFormById
    }
  }

  /**
   * Decodes columns 0–10 in table order. Non-null columns use !!, so a NULL stored there throws
   * NullPointerException, while the three nullable timestamps map NULL to null without calling
   * their adapters.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    task_id: UUID,
    form_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.tasks_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.tasks_formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.tasks_formsAdapter.updated_atAdapter.decode(it) },
      database.tasks_formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.tasks_formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.tasks_formsAdapter.deleted_atAdapter.decode(it) },
      database.tasks_formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.tasks_formsAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      database.tasks_formsAdapter.form_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * The lambda names the row id id_ so that it does not shadow the id argument being searched for.
   */
  override fun selectById(id: UUID): Query<Tasks_forms> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, task_id, form_id ->
    Tasks_forms(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      task_id,
      form_id
    )
  }

  /**
   * Passing the selectById list to Query means listeners attached to this query are reached by
   * every write's notifyQueries call. The id is kept so each execute binds it again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * depends on the table's column order matching the cursor indexes 0–10 used by the
     * mapper.
     */
    override fun execute(): SqlCursor = driver.executeQuery(603678684, """
        |SELECT *
        |FROM tasks_forms
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.tasks_formsAdapter.idAdapter.encode(id))
        }

    /**
     * A fixed label that names the query when it is printed.
     */
    override fun toString(): String = "TasksForms.sq:selectById"
  }

  /**
   * Only form_id is selected, so the mapper reads cursor index 0 and returns one UUID per matching
   * row.
   */
  override fun selectActiveTaskFormIdsForTask(task_id: UUID, creator_user_id: Long): Query<UUID> =
      SelectActiveTaskFormIdsForTaskQuery(task_id, creator_user_id) { cursor ->
    database.tasks_formsAdapter.form_idAdapter.decode(cursor.getString(0)!!)
  }

  internal inner class SelectActiveTaskFormIdsForTaskQuery<out T : Any>(
    public val task_id: UUID,
    public val creator_user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskFormIdsForTask, mapper) {
    /**
     * Returns only rows for this task, created by this user, whose deleted_at is NULL. A row
     * becomes hidden once an update or insertOrReplace gives it a deleted_at value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2034446961, """
        |SELECT form_id FROM tasks_forms
        |WHERE task_id = ? AND creator_user_id = ? AND deleted_at IS NULL
        """.trimMargin(), 2) {
          bindString(1, database.tasks_formsAdapter.task_idAdapter.encode(task_id))
          bindLong(2, creator_user_id)
        }

    override fun toString(): String = "TasksForms.sq:selectActiveTaskFormIdsForTask"
  }

  /**
   * Uses the same column decoding as selectById, including !! on non-null columns, but filters by
   * task and form rather than id.
   */
  fun <T : Any> selectActiveTaskFormById(
    task_id: UUID,
    form_id: UUID,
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
      task_id: UUID,
      form_id: UUID
    ) -> T
  ): Query<T> = SelectActiveTaskFormByIdQuery(task_id, form_id) { cursor ->
    mapper(
      database.tasks_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.tasks_formsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.tasks_formsAdapter.updated_atAdapter.decode(it) },
      database.tasks_formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.tasks_formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.tasks_formsAdapter.deleted_atAdapter.decode(it) },
      database.tasks_formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.tasks_formsAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      database.tasks_formsAdapter.form_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * task_id_ and form_id_ avoid shadowing the task_id and form_id arguments used for the lookup.
   */
  override fun selectActiveTaskFormById(task_id: UUID, form_id: UUID): Query<Tasks_forms> =
      selectActiveTaskFormById(task_id, form_id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, task_id_, form_id_ ->
    Tasks_forms(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      task_id_,
      form_id_
    )
  }

  /**
   * Registers in the selectActiveTaskFormById list, which every write in this class notifies.
   */
  internal inner class SelectActiveTaskFormByIdQuery<out T : Any>(
    public val task_id: UUID,
    public val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskFormById, mapper) {
    /**
     * LIMIT 1 returns at most one row, so executeAsOne or executeAsOneOrNull do not fail when
     * several active rows share the same task and form. Which row comes back is not fixed by any
     * ORDER BY.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2133707787, """
        |SELECT * FROM tasks_forms
        |WHERE task_id = ? AND form_id = ? AND deleted_at IS NULL
        |LIMIT 1
        """.trimMargin(), 2) {
          bindString(1, database.tasks_formsAdapter.task_idAdapter.encode(task_id))
          bindString(2, database.tasks_formsAdapter.form_idAdapter.encode(form_id))
        }

    override fun toString(): String = "TasksForms.sq:selectActiveTaskFormById"
  }
}
