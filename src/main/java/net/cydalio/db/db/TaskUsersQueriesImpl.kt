/*
 * Provides the data access for the task_users table: selects that respect soft deletion, inserts,
 * updates and hard deletes, each running literal SQL through the shared SqlDriver. Reads come back
 * as Query objects whose execute re-runs the SQL with the stored arguments. Their mappers turn
 * each cursor row into values through the column adapters held by database, and the typed
 * overloads pass those values into Task_users or SelectActiveTaskWatchersForTask. After its
 * statement runs, every write calls notifyQueries with one fixed list of query groups, taken from
 * this class and from the tasks, bubbles and attachment queries, so listeners on any of them
 * re-run. The copyOnWriteList fields are the state both sides share: Query objects register in
 * them, and writes read them when notifying.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.SelectActiveTaskWatchersForTask
import net.cydalio.db.local.TaskUsersQueries
import net.cydalio.db.local.Task_users
import net.cydalio.models.User
import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Implements TaskUsersQueries on top of TransacterImpl, which supplies transaction handling and
 * notifyQueries. The database field provides the adapters and the other query classes whose
 * listener lists are notified, and driver runs all the SQL.
 */
internal class TaskUsersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskUsersQueries {
  /**
   * Holds the live Query objects for selectAll. A Query built with this list joins it while it has
   * listeners, and every write here passes the list to notifyQueries so those listeners re-run.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener registry for SelectByIdQuery instances, filled through the Query super constructor.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener registry for SelectActiveTaskUsersForTaskQuery instances.
   */
  internal val selectActiveTaskUsersForTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener registry for SelectActiveTaskUserQuery instances.
   */
  internal val selectActiveTaskUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener registry for SelectActiveTaskWatchersForTaskQuery instances. It is notified on
   * task_users writes even though the query also reads project_user and user.
   */
  internal val selectActiveTaskWatchersForTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for countTaskUsersForTask. It appears in every write's notification list, so any
   * Query holding this list is refreshed on each change to task_users.
   */
  internal val countTaskUsersForTask: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted or not, then notifies. On an empty table the statement changes
   * nothing, but listeners are still told to re-run.
   */
  override fun deleteAll() {
    // The identifier lets the driver cache this prepared statement. The statement has zero
    // parameters, so no binder block is given.
    driver.execute(1462717028, """DELETE FROM task_users""", 0)
    // Reusing the statement's identifier keys the notification. Inside a transaction it is queued
    // until commit, and outside one the listeners are told at once.
    notifyQueries(1462717028) {
      // The lambda joins the lists into one snapshot of this class's selects plus the tasks,
      // bubbles and attachment queries listed. A new query that must refresh on task_users writes
      // has to be added to each of the six copies of this list.
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Hard-deletes the rows whose id is in the collection. Ids with no matching row are simply not
   * matched.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the IN placeholder list sized to the collection, so three ids give
    // three ? markers in parentheses and the SQL text changes with the count.
    val idSql = createArguments(count = id.size)
    // The identifier is null because the SQL text differs for each id count, so no single cached
    // statement could serve every call. The parameter count passed equals id.size.
    driver.execute(null, """
    |DELETE
    |FROM task_users
    |WHERE id IN $idSql
    """.trimMargin(), id.size) {
      // Binds each encoded id in iteration order at index+1, because statement parameters are
      // 1-based. Ids [a, b, c] fill positions 1, 2 and 3, matching the placeholders built above.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.task_usersAdapter.idAdapter.encode(id_) as String)
      }
    }
    // The notification carries its own fixed identifier because the statement was run without one.
    // The query list is the same as for the other writes.
    notifyQueries(1218038500) {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Builds a Query for the single active link between a task and a user and hands each decoded row
   * to mapper. Columns are read by position 0 to 10 in the table's SELECT * order. Non-null
   * columns use !! and throw if the stored value is null, while nullable timestamps skip their
   * adapter and stay null.
   */
  fun <T : Any> selectActiveTaskUser(
    task_id: UUID,
    user_id: Long,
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
      user_id: Long
    ) -> T
  ): Query<T> = SelectActiveTaskUserQuery(task_id, user_id) { cursor ->
    mapper(
      database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_usersAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_usersAdapter.updated_atAdapter.decode(it) },
      database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_usersAdapter.deleted_atAdapter.decode(it) },
      database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed form that builds Task_users from the decoded values in the same order. The lambda names
   * task_id_ and user_id_ keep them from shadowing the method's own parameters.
   */
  override fun selectActiveTaskUser(task_id: UUID, user_id: Long): Query<Task_users> =
      selectActiveTaskUser(task_id, user_id) { project_id, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, task_id_,
      user_id_ ->
    Task_users(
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
      user_id_
    )
  }

  /**
   * Query object that keeps its arguments, so each execute re-runs the SQL with them. Passing
   * selectActiveTaskUser to the super constructor registers it for the notifications sent by
   * writes.
   */
  internal inner class SelectActiveTaskUserQuery<out T : Any>(
    val task_id: UUID,
    val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskUser, mapper) {
    /**
     * Rows with deleted_at set are excluded. LIMIT 1 caps the result at one row, and with no ORDER
     * BY the SQL does not fix which of several matching rows is returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-850658044, """
    |SELECT *
    |FROM task_users
    |WHERE task_id = ? AND user_id = ? AND deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 2) {
      // task_id is stored in its string-encoded form, so it must be encoded with the same adapter
      // used on insert for the comparison to match.
      bindString(
        1, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
      // user_id is a plain integer column and needs no adapter.
      bindLong(2, user_id)
    }

    /**
     * Label made of the source .sq file and the query name, useful when logging or debugging
     * queries.
     */
    override fun toString(): String = "TaskUsers.sq:selectActiveTaskUser"
  }

  /**
   * Decodes rows the same way as selectActiveTaskUser, but this query may return any number of
   * rows: one per active user linked to the task, or an empty result when none is linked.
   */
  fun <T : Any> selectActiveTaskUsersForTask(
    task_id: UUID,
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
      user_id: Long
    ) -> T
  ): Query<T> = SelectActiveTaskUsersForTaskQuery(task_id) { cursor ->
    mapper(
      database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_usersAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_usersAdapter.updated_atAdapter.decode(it) },
      database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_usersAdapter.deleted_atAdapter.decode(it) },
      database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed overload producing Task_users. Here the lambda's user_id shadows nothing, because the
   * outer method takes only task_id.
   */
  override fun selectActiveTaskUsersForTask(task_id: UUID): Query<Task_users> =
      selectActiveTaskUsersForTask(task_id) { project_id, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, task_id_,
      user_id ->
    Task_users(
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
      user_id
    )
  }

  /**
   * Registers with selectActiveTaskUsersForTask so that writes to task_users refresh its
   * listeners.
   */
  internal inner class SelectActiveTaskUsersForTaskQuery<out T : Any>(
    val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskUsersForTask, mapper) {
    /**
     * There is no LIMIT, so every non-deleted row for the task is returned, in whatever order
     * SQLite yields them.
     */
    override fun execute(): SqlCursor = driver.executeQuery(704914175, """
    |SELECT *
    |FROM task_users
    |WHERE task_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(
        1, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
    }

    override fun toString(): String = "TaskUsers.sq:selectActiveTaskUsersForTask"
  }

  /**
   * Builds a Query that joins each active task_users row with the user's project_user and user
   * rows. The mapper reads columns 0 to 6 from project_user and 7 to 21 from user, decoding them
   * with project_userAdapter and userAdapter rather than task_usersAdapter. Boolean columns are
   * stored as integers, and only exactly 1 maps to true, so 0 or any other value gives false.
   * Nullable columns stay null without reaching their adapters.
   */
  fun <T : Any> selectActiveTaskWatchersForTask(
    task_id: UUID,
    project_id: UUID,
    mapper: (
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?,
    id: Long,
    first_name: String,
    last_name: String,
    email: String,
    company: String?,
    job_title: String?,
    phone_number: String?,
    photo_url: String?,
    language: String,
    email_notifications_mode: EmailNotificationsMode,
    sync_scheme: SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  ) -> T
  ): Query<T> = SelectActiveTaskWatchersForTaskQuery(task_id, project_id) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) },
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15)!!,
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(16)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(17)!!),
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(20)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(21)!!)
    )
  }

  /**
   * Typed overload that passes the SelectActiveTaskWatchersForTask constructor as the mapper, so
   * the row's 22 values reach it in column order.
   */
  override
      fun selectActiveTaskWatchersForTask(task_id: UUID, project_id: UUID): Query<SelectActiveTaskWatchersForTask>
      = selectActiveTaskWatchersForTask(task_id, project_id, ::SelectActiveTaskWatchersForTask)

  /**
   * Holds both ids for re-execution and registers with selectActiveTaskWatchersForTask.
   */
  internal inner class SelectActiveTaskWatchersForTaskQuery<out T : Any>(
    val task_id: UUID,
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskWatchersForTask, mapper) {
    // The INNER JOINs drop any task user that lacks a project_user or user row. The
    // project_user.project_id filter keeps only one project's membership rows; without it, a user
    // belonging to several projects would yield a row for each membership.
    override fun execute(): SqlCursor = driver.executeQuery(1455220958, """
    |SELECT project_user.*, user.*
    |FROM task_users
    |    INNER JOIN project_user ON task_users.user_id = project_user.user_id
    |    INNER JOIN user ON task_users.user_id = user.id
    |WHERE
    |    task_users.task_id = ? AND
    |    task_users.project_id = ? AND
    |    task_users.deleted_at IS NULL AND
    |    project_user.project_id = ? AND
    |    project_user.deleted_at IS NULL
    """.trimMargin(), 3) {
      // The SQL has three placeholders but the query has only two arguments: the project id fills
      // both the task_users and the project_user project filters.
      bindString(
        1, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
      // The qualified this refers to the query's own project_id property. Both project bindings
      // are encoded with task_usersAdapter.
      bindString(
        2, database.task_usersAdapter.project_idAdapter.encode(this@SelectActiveTaskWatchersForTaskQuery.project_id) as String
      )
      // Binds the same encoded value as position 2, this time applied to project_user.project_id.
      bindString(
        3, database.task_usersAdapter.project_idAdapter.encode(this@SelectActiveTaskWatchersForTaskQuery.project_id) as String
      )
    }

    override fun toString(): String = "TaskUsers.sq:selectActiveTaskWatchersForTask"
  }

  /**
   * Builds a Query for the row with the given id. Unlike the other selects it has no deleted_at
   * filter, so a soft-deleted row is still returned, with deleted_at set.
   */
  fun <T : Any> selectById(
    id: UUID,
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
      user_id: Long
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.task_usersAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.task_usersAdapter.updated_atAdapter.decode(it) },
      database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.task_usersAdapter.deleted_atAdapter.decode(it) },
      database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed overload. The lambda names the row id id_ so it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Task_users> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, task_id, user_id ->
    Task_users(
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
      user_id
    )
  }

  /**
   * Registers with selectById, so inserts, updates and deletes re-run it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on id alone and returns zero rows when no row has that id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1025949120, """
    |SELECT *
    |FROM task_users
    |WHERE id = ?
    """.trimMargin(), 1) {
      // Encodes the UUID with idAdapter, the same adapter used when writing the id column.
      bindString(
        1, database.task_usersAdapter.idAdapter.encode(id) as String
      )
    }

    override fun toString(): String = "TaskUsers.sq:selectById"
  }

  /**
   * Inserts one row with all eleven columns, binding nullable timestamps as null when they are
   * absent. If a table constraint rejects the row, execute throws and no notification is sent,
   * because notifyQueries runs only after execute returns.
   */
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
    user_id: Long
  ) {
    // The order of the column list fixes the placeholder positions bound below: 1 for project_id
    // through 11 for user_id.
    driver.execute(-1435740405, """
        |INSERT INTO task_users (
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
        |    user_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      // UUID columns are encoded to strings by their adapters. The cast throws if an adapter ever
      // yields a non-string.
      bindString(
        1, database.task_usersAdapter.project_idAdapter.encode(project_id) as String
      )
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // When created_at is null, the ?.let passes null straight to bindLong, leaving the column
      // NULL. When it has a value, the adapter's Long form is stored.
      bindLong(
        4, created_at?.let { database.task_usersAdapter.created_atAdapter.encode(it) }
      )
      bindLong(
        5, updated_at?.let { database.task_usersAdapter.updated_atAdapter.encode(it) }
      )
      // The device timestamps are non-null and are always encoded.
      bindLong(6, database.task_usersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.task_usersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(
        8, deleted_at?.let { database.task_usersAdapter.deleted_atAdapter.encode(it) }
      )
      bindString(
        9, database.task_usersAdapter.idAdapter.encode(id) as String
      )
      bindString(
        10, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
      bindLong(11, user_id)
    }
    // Notifies with the same identifier as the statement, using the shared list of affected
    // queries.
    notifyQueries(-1435740405) {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Uses the same bindings as insert, but SQLite's INSERT OR REPLACE first removes any existing
   * row that conflicts on a unique or primary key and then inserts. It therefore acts as an upsert
   * that overwrites every column.
   */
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
    user_id: Long
  ) {
    // A separate statement identifier keeps this cached statement apart from insert's.
    driver.execute(1804004486, """
        |INSERT OR REPLACE INTO task_users (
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
        |    user_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      bindString(
        1, database.task_usersAdapter.project_idAdapter.encode(project_id) as String
      )
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(
        4, created_at?.let { database.task_usersAdapter.created_atAdapter.encode(it) }
      )
      bindLong(
        5, updated_at?.let { database.task_usersAdapter.updated_atAdapter.encode(it) }
      )
      bindLong(6, database.task_usersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.task_usersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(
        8, deleted_at?.let { database.task_usersAdapter.deleted_atAdapter.encode(it) }
      )
      bindString(
        9, database.task_usersAdapter.idAdapter.encode(id) as String
      )
      bindString(
        10, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
      bindLong(11, user_id)
    }
    notifyQueries(1804004486) {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Overwrites every column of the row whose id matches. id comes last because it binds the WHERE
   * placeholder at position 11, and it cannot be changed here since it appears only in the WHERE
   * clause. When no row matches, nothing changes, but listeners are still notified.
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
    task_id: UUID,
    user_id: Long,
    id: UUID
  ) {
    // The SET order fixes positions 1 to 10, with task_id at 9 and user_id at 10, which differs
    // from the insert layout.
    driver.execute(-1090794213, """
        |UPDATE task_users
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
        |    user_id = ?
        |WHERE id = ?
    """.trimMargin(), 11) {
      bindString(
        1, database.task_usersAdapter.project_idAdapter.encode(project_id) as String
      )
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(
        4, created_at?.let { database.task_usersAdapter.created_atAdapter.encode(it) }
      )
      bindLong(
        5, updated_at?.let { database.task_usersAdapter.updated_atAdapter.encode(it) }
      )
      bindLong(6, database.task_usersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.task_usersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(
        8, deleted_at?.let { database.task_usersAdapter.deleted_atAdapter.encode(it) }
      )
      // Position 9 is task_id here, not id as in insert.
      bindString(
        9, database.task_usersAdapter.task_idAdapter.encode(task_id) as String
      )
      bindLong(10, user_id)
      // Position 11 binds the id used by the WHERE clause.
      bindString(
        11, database.task_usersAdapter.idAdapter.encode(id) as String
      )
    }
    notifyQueries(-1090794213) {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Hard-deletes every row of the project, soft-deleted ones included, because there is no
   * deleted_at filter.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(484267328, """
    |DELETE
    |FROM task_users
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(
        1, database.task_usersAdapter.project_idAdapter.encode(project_id) as String
      )
    }
    notifyQueries(484267328) {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.attachmentQueries.selectActiveMediaForBubblesInProject +
      database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans +
      database.taskUsersQueries.selectById +
      database.taskUsersQueries.selectActiveTaskUser +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.tasksQueries.selectIdsForWatchedTasksForUserInProject +
      database.taskUsersQueries.selectAll +
      database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
      database.taskUsersQueries.selectActiveTaskUsersForTask +
      database.taskUsersQueries.selectActiveTaskWatchersForTask +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.taskUsersQueries.countTaskUsersForTask
    }
  }

  /**
   * Binder that fills an IN list with encoded ids, one per parameter, in iteration order. It does
   * the same work as the inline binder in deleteByIds and needs a matching placeholder count in
   * the SQL.
   */
  internal class DeleteByIdsBinder(private val ids: Collection<UUID>,
      private val impl: TaskUsersQueriesImpl) : (SqlPreparedStatement) -> Unit {
    /**
     * index+1 maps the first id to parameter 1. An empty collection binds nothing.
     */
    override fun invoke(statement: SqlPreparedStatement): Unit {
      // Statement parameters are 1-based
      ids.forEachIndexed { index, id ->statement.bindString(index + 1, impl.database.task_usersAdapter.idAdapter.encode(id))}
    }
  }

  /**
   * Mapper object that forwards its 22 arguments, purely by position, to the
   * SelectActiveTaskWatchersForTask constructor. Its parameter names play no part, so the order of
   * the cursor columns decides which field receives which value.
   */
  internal object SelectActiveTaskWatchersForTaskMapper : Function22<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, Long, String, String, String, String?, String?, String?, String?, String, User.EmailNotificationsMode, User.SyncScheme, Boolean, Long?, DateTime, DateTime, SelectActiveTaskWatchersForTask> {
    override fun invoke(
      project_id_: UUID,
      user_id: Long,
      is_watching: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      pm_assigned_at: DateTime?,
      id: UUID?,
      _id: Long,
      first_name: String,
      last_name: String,
      email: String,
      phone: String?,
      mobile: String?,
      company: String?,
      title: String?,
      language: String,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      is_active: Boolean,
      ref_id: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ): SelectActiveTaskWatchersForTask = SelectActiveTaskWatchersForTask(
      project_id_,
      user_id,
      is_watching,
      role,
      pm_role,
      pm_assigned_at,
      id,
      _id,
      first_name,
      last_name,
      email,
      phone,
      mobile,
      company,
      title,
      language,
      email_notifications_mode,
      sync_scheme,
      is_active,
      ref_id,
      created_at,
      updated_at
    )
  }

  /**
   * Binder that writes the encoded id of a SelectByIdQuery to parameter 1, matching the single
   * placeholder in its SQL.
   */
  internal class SelectByIdBinder(
    private val impl: TaskUsersQueriesImpl,
    private val query: TaskUsersQueriesImpl.SelectByIdQuery<*>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(
      statement: SqlPreparedStatement
    ) {
      statement.bindString(1, impl.database.task_usersAdapter.idAdapter.encode(query.id))
    }
  }

  /**
   * Function1 cursor mapper that decodes a task_users row, columns 0 to 10, exactly as the inline
   * lambda in selectById does. It then hands the values to the wrapped Function11.
   */
  internal class SelectByIdCursorMapper<T : Any>(
    private val mapper: Function11<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID, Long, T>,
    private val queries: TaskUsersQueriesImpl
  ) : Function1<SqlCursor, T> {
    override fun invoke(cursor: SqlCursor) = mapper(
      queries.database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let {
        // A null timestamp skips the adapter and reaches the mapper as null.
        queries.database.task_usersAdapter.created_atAdapter.decode(it)
      },
      cursor.getLong(4)?.let {
        queries.database.task_usersAdapter.updated_atAdapter.decode(it)
      },
      queries.database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      queries.database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let {
        queries.database.task_usersAdapter.deleted_atAdapter.decode(it)
      },
      queries.database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
      queries.database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!
    )
  }

  /**
   * Forwards its eleven arguments by position into Task_users. Only position matters, so the
   * values land in Task_users in the order they were decoded, whatever the parameter names say.
   */
  internal object SelectByIdRowMapper : Function11<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID, Long, Task_users> {
    override fun invoke(
      project_id: UUID,
      user_id: Long,
      creator_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      id_: UUID,
      task_id: UUID,
      last_editor_user_id: Long
    ): Task_users = Task_users(
      project_id,
      user_id,
      creator_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      task_id,
      last_editor_user_id
    )
  }
}
