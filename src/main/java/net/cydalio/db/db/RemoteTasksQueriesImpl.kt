/*
 * Stores and reads rows of the remote_tasks table through a SqlDriver. UUID and ApiEvent values
 * pass through the database's remote_tasksAdapter as strings, and the boolean flag is stored as a
 * 0/1 long. Each read returns a Query that registers its listeners in one of the copy-on-write
 * lists held as fields. Each write runs its statement and then calls notifyQueries with the
 * combined lists of this class and of several sibling query classes, so every listener on an
 * affected query is told to refresh. The mapper overloads decode cursor columns 0 to 9 in table
 * order, and the overrides without a lambda build Remote_tasks from them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTasksQueries
import net.cydalio.db.local.Remote_tasks
import net.cydalio.models.remoteModels.RemoteTask.ApiEvent

/**
 * Runs against the driver it is given and reaches sibling query objects and the column adapters
 * through database; TransacterImpl supplies notifyQueries and createArguments.
 */
internal class RemoteTasksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteTasksQueries {
  /**
   * Each list holds the queries whose listeners a write notifies; a Query built with a list adds
   * its listeners there, and the copy-on-write type lets a write iterate the list while listeners
   * are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads each column by position, so the mapper's parameter order must stay aligned with the
   * SELECT * column order; nullable columns 2, 3 and 9 are decoded only when present, while the
   * other string and long columns are asserted non-null with !!.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_tasksAdapter.task_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_tasksAdapter.team_idAdapter.decode(it) },
      cursor.getString(3)?.let { database.remote_tasksAdapter.location_idAdapter.decode(it) },
      database.remote_tasksAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!! == 1L,
      database.remote_tasksAdapter.api_eventAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * Passes every decoded column straight into a Remote_tasks; id_ is renamed only so it does not
   * shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Remote_tasks> = selectById(id) { id_, task_id,
      team_id, location_id, project_id, is_system_generated, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_tasks(
      id_,
      task_id,
      team_id,
      location_id,
      project_id,
      is_system_generated,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Built inline rather than through a dedicated subclass because it takes no parameters, so the
   * SQL text never depends on bound values.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1725962006, selectTopApiCall, driver, "RemoteTasks.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_tasks
  |WHERE
  |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
  |    (team_id IS NULL OR team_id NOT IN (SELECT team_id FROM remote_teams)) AND
  |    (location_id IS NULL OR location_id NOT IN (SELECT location_id FROM remote_locations))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_tasksAdapter.task_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_tasksAdapter.team_idAdapter.decode(it) },
      cursor.getString(3)?.let { database.remote_tasksAdapter.location_idAdapter.decode(it) },
      database.remote_tasksAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!! == 1L,
      database.remote_tasksAdapter.api_eventAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * Same mapping as the selectById override; the result holds at most one row because of LIMIT 1.
   */
  override fun selectTopApiCall(): Query<Remote_tasks> = selectTopApiCall { id, task_id, team_id,
      location_id, project_id, is_system_generated, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_tasks(
      id,
      task_id,
      team_id,
      location_id,
      project_id,
      is_system_generated,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Maps the single COUNT(*) column, which SQL always returns as exactly one row, so getLong(0)!!
   * does not throw here even when nothing matches.
   */
  override fun countPersistedApiCallsForLocalModelId(task_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(task_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The argument is named task_id, but the query compares it with project_id; see the query class
   * below.
   */
  override fun countPersistedApiCallsForProject(task_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(task_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Deletes every row in remote_tasks with no bound arguments.
   */
  override fun deleteAll() {
    driver.execute(-584911009, """DELETE FROM remote_tasks""", 0)
    // Notifies this class's own lists along with the top-API-call lists of the sibling query
    // classes held by database, so their observers refresh after remote_tasks changes.
    notifyQueries(-584911009, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Removes every row whose id is in the collection, in one statement.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, for example "(?, ?, ?)" for three ids, so the SQL text varies
    // with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the statement
    // cannot be cached under one fixed identifier.
    driver.execute(null, """
    |DELETE
    |FROM remote_tasks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so id number 0 binds to index 1 and the last id binds to index
      // id.size.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_tasksAdapter.idAdapter.encode(id_))
      }
    }
    // Sends the same set of notifications as deleteAll, even when no row matched.
    notifyQueries(542516511, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Removes all tasks that belong to one project and then notifies the same listeners as the other
   * writes.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1501419323, """
        |DELETE
        |FROM remote_tasks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id is encoded with the project_id adapter so that it matches the string
          // form written by insert.
          bindString(1,
              database.remote_tasksAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1501419323, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Plain INSERT, so a row that breaks a uniqueness constraint declared on the table makes the
   * driver fail instead of replacing anything.
   */
  override fun insert(
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The ten placeholders follow the column list in order, and the bind calls below must use the
    // same order.
    driver.execute(1453933552, """
        |INSERT INTO remote_tasks (
        |    id,
        |    task_id,
        |    team_id,
        |    location_id,
        |    project_id,
        |    is_system_generated,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.remote_tasksAdapter.idAdapter.encode(id))
          bindString(2, database.remote_tasksAdapter.task_idAdapter.encode(task_id))
          // A null team_id is bound as SQL NULL rather than passed through the adapter, and
          // selectTopApiCall treats such a row as having no team.
          bindString(3, team_id?.let { database.remote_tasksAdapter.team_idAdapter.encode(it) })
          bindString(4, location_id?.let { database.remote_tasksAdapter.location_idAdapter.encode(it) })
          bindString(5, database.remote_tasksAdapter.project_idAdapter.encode(project_id))
          // Mirrors the decode rule in the mappers, where only 1 reads back as true.
          bindLong(6, if (is_system_generated) 1L else 0L)
          bindString(7, database.remote_tasksAdapter.api_eventAdapter.encode(api_event))
          bindLong(8, api_user_id)
          bindLong(9, api_batch_number)
          // The JSON payload is stored as given, and null is kept as NULL.
          bindString(10, json_string)
        }
    // Notification happens only after execute returns, so listeners that re-run their query see
    // the new row.
    notifyQueries(1453933552, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Same column binding as insert, but when a uniqueness constraint conflicts, SQLite deletes the
   * existing row and inserts this one.
   */
  override fun insertOrReplace(
    id: UUID,
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The statement has its own identifier, separate from insert's, because its SQL text differs.
    driver.execute(-54152895, """
        |INSERT OR REPLACE INTO remote_tasks (
        |    id,
        |    task_id,
        |    team_id,
        |    location_id,
        |    project_id,
        |    is_system_generated,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.remote_tasksAdapter.idAdapter.encode(id))
          bindString(2, database.remote_tasksAdapter.task_idAdapter.encode(task_id))
          bindString(3, team_id?.let { database.remote_tasksAdapter.team_idAdapter.encode(it) })
          bindString(4, location_id?.let { database.remote_tasksAdapter.location_idAdapter.encode(it)
              })
          bindString(5, database.remote_tasksAdapter.project_idAdapter.encode(project_id))
          bindLong(6, if (is_system_generated) 1L else 0L)
          bindString(7, database.remote_tasksAdapter.api_eventAdapter.encode(api_event))
          bindLong(8, api_user_id)
          bindLong(9, api_batch_number)
          bindString(10, json_string)
        }
    notifyQueries(-54152895, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * The id comes last in the parameter list to match the SQL, where the WHERE clause follows the
   * nine SET columns.
   */
  override fun update(
    task_id: UUID,
    team_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    is_system_generated: Boolean,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Overwrites every column except id. If no row has this id, nothing changes, yet the listeners
    // are still notified.
    driver.execute(1798879744, """
        |UPDATE remote_tasks
        |SET
        |    task_id = ?,
        |    team_id = ?,
        |    location_id = ?,
        |    project_id = ?,
        |    is_system_generated = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, database.remote_tasksAdapter.task_idAdapter.encode(task_id))
          bindString(2, team_id?.let { database.remote_tasksAdapter.team_idAdapter.encode(it) })
          bindString(3, location_id?.let { database.remote_tasksAdapter.location_idAdapter.encode(it)
              })
          bindString(4, database.remote_tasksAdapter.project_idAdapter.encode(project_id))
          bindLong(5, if (is_system_generated) 1L else 0L)
          bindString(6, database.remote_tasksAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
          // Placeholder 10 is the WHERE id; moving it would update the wrong row or none.
          bindString(10, database.remote_tasksAdapter.idAdapter.encode(id))
        }
    notifyQueries(1798879744, {database.remoteTasksQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteTaskCheckItemsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskFormsQueries.selectTopApiCall +
        database.remoteTasksQueries.selectById + database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteBubblesQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteTasksQueries.countPersistedApiCallsForProject +
        database.remoteTasksQueries.selectTopApiCall +
        database.remoteTaskUsersQueries.selectTopApiCall})
  }

  /**
   * Keeps the id as a property so that execute can re-run the same lookup whenever listeners ask
   * for fresh results.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Encodes the id with the same adapter used on insert, so the string comparison in WHERE
     * matches; the result is zero or one row only if the table keeps id unique.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-77908827, """
        |SELECT *
        |FROM remote_tasks
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_tasksAdapter.idAdapter.encode(id))
        }

    /**
     * Labels the query by file and query name in logs and debugging output.
     */
    public override fun toString(): String = "RemoteTasks.sq:selectById"
  }

  /**
   * Counts how many stored rows refer to one task_id, registering in
   * countPersistedApiCallsForLocalModelId so that every write triggers a recount.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Matching is on the task_id column, not on the row id, so several rows for one task are all
     * counted.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1616041876,
        """
        |SELECT COUNT(*) AS count
        |FROM remote_tasks
        |WHERE task_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_tasksAdapter.task_idAdapter.encode(task_id))
        }

    public override fun toString(): String = "RemoteTasks.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Counts rows whose project_id matches the given id, which is passed in the task_id parameter.
   * Unlike CountPersistedApiCallsForLocalModelIdQuery, rows are matched on the project_id column.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    /**
     * The value carried in the task_id property is compared against the project_id column here.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1467352838, """
        |SELECT COUNT(*) AS count
        |FROM remote_tasks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encodes with the project_id adapter because the value is compared to project_id,
          // whatever the parameter's name.
          bindString(1, database.remote_tasksAdapter.project_idAdapter.encode(task_id))
        }

    public override fun toString(): String = "RemoteTasks.sq:countPersistedApiCallsForProject"
  }
}
