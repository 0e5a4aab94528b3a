/*
 * Reads and writes rows of the remote_task_users table through a SqlDriver, translating UUID and
 * ApiEvent values to and from stored strings with the adapters on
 * database.remote_task_usersAdapter. Each read returns a Query that maps cursor columns 0 to 8, in
 * SELECT * order, into a caller's mapper or a Remote_task_users. Each Query is tied to one of five
 * listener lists held by the class. Every write runs its statement first and then calls
 * notifyQueries with all five lists, so any live query on the table is told to re-run.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTaskUsersQueries
import net.cydalio.db.local.Remote_task_users
import net.cydalio.models.remoteModels.RemoteTaskUser

/**
 * Inheriting TransacterImpl supplies notifyQueries and transaction support; database is used both
 * for the adapters and to reach this class's own listener lists when notifying.
 */
internal class RemoteTaskUsersQueriesImpl(internal val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), RemoteTaskUsersQueries {
  /**
   * Each list holds the listeners of live queries of one kind; copyOnWriteList lets listeners be
   * added or removed while a notification is walking the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByTaskUserId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column indexes follow the table's column order from SELECT *. The !! on columns 0 to 7 throws
   * if the driver returns null there; only json_string (column 8) may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (id: UUID, task_user_id: UUID, task_id: UUID, user_id: Long, project_id: UUID, api_event: RemoteTaskUser.ApiEvent, api_user_id: Long, api_batch_number: Long, json_string: String?) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_task_usersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_usersAdapter.task_user_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_usersAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      database.remote_task_usersAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_task_usersAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Names the lambda's first parameter id_ so it does not shadow the outer id argument.
   */
  override fun selectById(id: UUID): Query<Remote_task_users> = selectById(id) { id_, task_user_id, task_id, user_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_task_users(
      id_,
      task_user_id,
      task_id,
      user_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Same column mapping as selectById, but the row is matched on task_user_id, so the Query may
   * yield several rows.
   */
  fun <T : Any> selectByTaskUserId(task_user_id: UUID, mapper: (id: UUID, task_user_id: UUID, task_id: UUID, user_id: Long, project_id: UUID, api_event: RemoteTaskUser.ApiEvent, api_user_id: Long, api_batch_number: Long, json_string: String?) -> T): Query<T> = SelectByTaskUserIdQuery(task_user_id) { cursor ->
    mapper(
      database.remote_task_usersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_usersAdapter.task_user_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_usersAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      database.remote_task_usersAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_task_usersAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  override fun selectByTaskUserId(task_user_id: UUID): Query<Remote_task_users> = selectByTaskUserId(task_user_id) { id, task_user_id_, task_id, user_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_task_users(
      id,
      task_user_id_,
      task_id,
      user_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Picks the row with the smallest api_batch_number whose task_id is absent from remote_tasks and
   * whose user_id is absent from remote_users. LIMIT 1 yields zero or one row, and ties on
   * api_batch_number come back in no fixed order. Under SQL rules, a NULL returned by either
   * subquery makes NOT IN match nothing.
   */
  fun <T : Any> selectTopApiCall(mapper: (id: UUID, task_user_id: UUID, task_id: UUID, user_id: Long, project_id: UUID, api_event: RemoteTaskUser.ApiEvent, api_user_id: Long, api_batch_number: Long, json_string: String?) -> T): Query<T> = Query(
      1886981387, selectTopApiCall, driver, "RemoteTaskUsers.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_task_users
  |WHERE
  |    task_id NOT IN (SELECT task_id FROM remote_tasks) AND
  |    user_id NOT IN (SELECT user_id FROM remote_users)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()
  ) { cursor ->
    mapper(
      database.remote_task_usersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_usersAdapter.task_user_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_usersAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      database.remote_task_usersAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_task_usersAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Takes no arguments, so the base Query class is used directly rather than a custom subclass
   * with bound parameters.
   */
  override fun selectTopApiCall(): Query<Remote_task_users> = selectTopApiCall { id, task_user_id, task_id, user_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_task_users(
      id,
      task_user_id,
      task_id,
      user_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so getLong(0)!! is non-null, giving 0 when no row has
   * this task_user_id.
   */
  override fun countPersistedApiCallsForLocalModelId(task_user_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(task_user_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Plain INSERT resolves no conflicts, so a row that breaks a table constraint makes the
   * statement fail. insertOrReplace below handles that case instead.
   */
  override fun insert(
    id: UUID,
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The same number is passed to notifyQueries below. The driver can use it as a key to reuse
    // the prepared statement.
    driver.execute(-360040411, """
    |INSERT INTO remote_task_users (
    |    id,
    |    task_user_id,
    |    task_id,
    |    user_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      // Bind indexes are 1-based and follow the placeholder order of the column list; UUIDs and
      // the enum are stored as the strings their adapters encode.
      bindString(1, database.remote_task_usersAdapter.idAdapter.encode(id))
      bindString(2, database.remote_task_usersAdapter.task_user_idAdapter.encode(task_user_id))
      bindString(3, database.remote_task_usersAdapter.task_idAdapter.encode(task_id))
      bindLong(4, user_id)
      bindString(5, database.remote_task_usersAdapter.project_idAdapter.encode(project_id))
      bindString(6, database.remote_task_usersAdapter.api_eventAdapter.encode(api_event))
      bindLong(7, api_user_id)
      bindLong(8, api_batch_number)
      // A null json_string binds SQL NULL.
      bindString(9, json_string)
    }
    // Runs only after execute, so re-run queries see the new row. Inside a transaction,
    // TransacterImpl holds the notification until the transaction commits.
    notifyQueries(-360040411, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * On a constraint conflict, SQLite's OR REPLACE deletes the conflicting row and then inserts
   * this one, so no exception is raised for a duplicate key.
   */
  override fun insertOrReplace(
    id: UUID,
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(1475061932,
        """
    |INSERT OR REPLACE INTO remote_task_users (
    |    id,
    |    task_user_id,
    |    task_id,
    |    user_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      bindString(1, database.remote_task_usersAdapter.idAdapter.encode(id))
      bindString(2, database.remote_task_usersAdapter.task_user_idAdapter.encode(task_user_id))
      bindString(3, database.remote_task_usersAdapter.task_idAdapter.encode(task_id))
      bindLong(4, user_id)
      bindString(5, database.remote_task_usersAdapter.project_idAdapter.encode(project_id))
      bindString(6, database.remote_task_usersAdapter.api_eventAdapter.encode(api_event))
      bindLong(7, api_user_id)
      bindLong(8, api_batch_number)
      bindString(9, json_string)
    }
    notifyQueries(1475061932, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * id comes last in the parameter list because it binds to the final placeholder in WHERE. If no
   * row has that id, nothing changes, but listeners are still notified.
   */
  override fun update(
    task_user_id: UUID,
    task_id: UUID,
    user_id: Long,
    project_id: UUID,
    api_event: RemoteTaskUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-15094219, """
    |UPDATE remote_task_users
    |SET
    |    task_user_id = ?,
    |    task_id = ?,
    |    user_id = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?
    |WHERE id = ?
    """.trimMargin(), 9) {
      bindString(1, database.remote_task_usersAdapter.task_user_idAdapter.encode(task_user_id))
      bindString(2, database.remote_task_usersAdapter.task_idAdapter.encode(task_id))
      bindLong(3, user_id)
      bindString(4, database.remote_task_usersAdapter.project_idAdapter.encode(project_id))
      bindString(5, database.remote_task_usersAdapter.api_eventAdapter.encode(api_event))
      bindLong(6, api_user_id)
      bindLong(7, api_batch_number)
      bindString(8, json_string)
      bindString(9, database.remote_task_usersAdapter.idAdapter.encode(id))
    }
    notifyQueries(-15094219, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Removes every row of one project in one statement; any listener on the table is notified even
   * when no row matched.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-2096914458, """
    |DELETE
    |FROM remote_task_users
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_usersAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-2096914458, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds a parenthesised list with one placeholder per id; for three ids the
    // SQL becomes "WHERE id IN (?, ?, ?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_task_users
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholder positions start at 1, so the element at index 0 binds to 1, index 1 to 2, and
      // so on; a repeated id just binds the same value twice.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_task_usersAdapter.idAdapter.encode(id_))
      }
    }
    // Notification uses a fixed number of its own, since the execute call above has none.
    notifyQueries(-1319204342, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  override fun deleteAll() {
    // Takes no bind arguments, hence the parameter count of 0 and no binder lambda.
    driver.execute(-1404724470, """DELETE FROM remote_task_users""", 0)
    notifyQueries(-1404724470, {database.remoteTaskUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskUsersQueries.selectByTaskUserId +
        database.remoteTaskUsersQueries.selectById +
        database.remoteTaskUsersQueries.selectAll +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * As an inner class, it reads driver and database from the enclosing instance. Passing
   * selectById to the Query constructor is what places its listeners in that list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs again every time the query is executed or re-run after a notification, always binding
     * the id captured at creation.
     */
    override fun execute(): SqlCursor = driver.executeQuery(277677658, """
    |SELECT *
    |FROM remote_task_users
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_usersAdapter.idAdapter.encode(id))
    }

    /**
     * Names the query's source file and label; it does not affect execution.
     */
    override fun toString(): String = "RemoteTaskUsers.sq:selectById"
  }

  /**
   * Registers in the selectByTaskUserId list and returns every row sharing the given task_user_id.
   */
  internal inner class SelectByTaskUserIdQuery<out T : Any>(
    val task_user_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByTaskUserId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(243442282, """
    |SELECT *
    |FROM remote_task_users
    |WHERE task_user_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_usersAdapter.task_user_idAdapter.encode(task_user_id))
    }

    override fun toString(): String = "RemoteTaskUsers.sq:selectByTaskUserId"
  }

  /**
   * Uses the same WHERE clause as SelectByTaskUserIdQuery but returns only the row count, in its
   * own listener list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val task_user_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1096094313, """
    |SELECT COUNT(*) AS count
    |FROM remote_task_users
    |WHERE task_user_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_usersAdapter.task_user_idAdapter.encode(task_user_id))
    }

    override fun toString(): String = "RemoteTaskUsers.sq:countPersistedApiCallsForLocalModelId"
  }
}
