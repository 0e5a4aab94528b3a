/*
 * Reads and writes rows of the remote_tasks_forms table through an SqlDriver. UUID and ApiEvent
 * values become stored strings and back through the column adapters held by the database object.
 * Every write method runs one SQL statement and then notifies all five listener lists, so any live
 * query registered in them runs again. The read methods wrap their SQL in Query objects that
 * register in the matching list while they have listeners. Each cursor row is mapped by the
 * table's column order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteTaskFormsQueries
import net.cydalio.db.local.Remote_tasks_forms
import net.cydalio.models.remoteModels.RemoteTaskForm
import java.util.UUID

internal class RemoteTaskFormsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteTaskFormsQueries {
  /**
   * Holds the selectById queries that currently have listeners. A Query adds itself here on its
   * first listener and removes itself after its last. The copy-on-write list lets notification
   * iterate it while other threads add or remove entries.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent
  ) {
    // A plain INSERT. If the new row breaks a unique or primary-key constraint of the table, the
    // driver throws instead of overwriting the existing row.
    driver.execute(359068044,
        """
    |INSERT INTO remote_tasks_forms (
    |    project_id,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    id,
    |    task_form_id,
    |    task_id,
    |    form_id,
    |    api_event
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      // Placeholders are bound by 1-based position in the column list above. UUID and ApiEvent
      // values go through their adapters to strings, and json_string may be bound as null.
      bindString(1, database.remote_tasks_formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_tasks_formsAdapter.idAdapter.encode(id))
      bindString(6, database.remote_tasks_formsAdapter.task_form_idAdapter.encode(task_form_id))
      bindString(7, database.remote_tasks_formsAdapter.task_idAdapter.encode(task_id))
      bindString(8, database.remote_tasks_formsAdapter.form_idAdapter.encode(form_id))
      bindString(9, database.remote_tasks_formsAdapter.api_eventAdapter.encode(api_event))
    }
    // Passes a lambda rather than a ready list, so the listener lists are read when notification
    // actually happens. Inside a transaction, TransacterImpl holds the notification until the
    // transaction commits.
    notifyQueries(359068044, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent
  ) {
    // INSERT OR REPLACE: if the new row collides with an existing one on a unique or primary-key
    // constraint, SQLite deletes the old row and inserts this one. A repeated call with the same
    // key therefore leaves a single row.
    driver.execute(14390053,
        """
    |INSERT OR REPLACE INTO remote_tasks_forms (
    |    project_id,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    id,
    |    task_form_id,
    |    task_id,
    |    form_id,
    |    api_event
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      bindString(1, database.remote_tasks_formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_tasks_formsAdapter.idAdapter.encode(id))
      bindString(6, database.remote_tasks_formsAdapter.task_form_idAdapter.encode(task_form_id))
      bindString(7, database.remote_tasks_formsAdapter.task_idAdapter.encode(task_id))
      bindString(8, database.remote_tasks_formsAdapter.form_idAdapter.encode(form_id))
      bindString(9, database.remote_tasks_formsAdapter.api_eventAdapter.encode(api_event))
    }
    notifyQueries(14390053, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  override fun deleteAll() {
    // Removes every row without binding any parameter, then notifies all listener lists like the
    // other writes.
    driver.execute(-1741614013, """DELETE FROM remote_tasks_forms""", 0)
    notifyQueries(-1741614013, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give (?, ?, ?) and the SQL text depends on the
    // collection size.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the identifier because the statement text changes with the number of ids, so
    // no single fixed identifier fits every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_tasks_forms
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the ids in the collection's iteration order to positions 1 through n, matching the
      // placeholders built above.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_tasks_formsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1347459331, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1348284385, """
    |DELETE
    |FROM remote_tasks_forms
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_tasks_formsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1348284385, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    task_form_id: UUID,
    task_id: UUID,
    form_id: UUID,
    api_event: RemoteTaskForm.ApiEvent,
    id: UUID
  ) {
    // Changes every column except id, which only picks the row. If no row matches, nothing is
    // updated and nothing is thrown.
    driver.execute(704014236, """
    |UPDATE remote_tasks_forms
    |SET
    |    project_id = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?,
    |    task_form_id = ?,
    |    task_id = ?,
    |    form_id = ?,
    |    api_event = ?
    |WHERE id = ?
    """.trimMargin(), 9) {
      bindString(1, database.remote_tasks_formsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_tasks_formsAdapter.task_form_idAdapter.encode(task_form_id))
      bindString(6, database.remote_tasks_formsAdapter.task_idAdapter.encode(task_id))
      bindString(7, database.remote_tasks_formsAdapter.form_idAdapter.encode(form_id))
      bindString(8, database.remote_tasks_formsAdapter.api_eventAdapter.encode(api_event))
      // id is bound last because its placeholder sits in the WHERE clause, after the eight SET
      // placeholders.
      bindString(9, database.remote_tasks_formsAdapter.idAdapter.encode(id))
    }
    notifyQueries(704014236, {database.remoteTaskFormsQueries.selectById + database.remoteTaskFormsQueries.countPersistedApiCallsForProject + database.remoteTaskFormsQueries.countPersistedApiCallsForLocalModelId + database.remoteTaskFormsQueries.selectTopApiCall + database.remoteTaskFormsQueries.selectAll})
  }

  /**
   * Reads columns by index in the table's declared order, which must match the parameter order of
   * mapper. Every column except json_string is asserted non-null with !!, so a NULL in any of them
   * throws.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    String?,
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteTaskForm.ApiEvent
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_tasks_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_tasks_formsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_tasks_formsAdapter.task_form_idAdapter.decode(cursor.getString(5)!!),
      database.remote_tasks_formsAdapter.task_idAdapter.decode(cursor.getString(6)!!),
      database.remote_tasks_formsAdapter.form_idAdapter.decode(cursor.getString(7)!!),
      database.remote_tasks_formsAdapter.api_eventAdapter.decode(cursor.getString(8)!!)
    )
  }

  /**
   * Builds Remote_tasks_forms directly from the decoded columns. The lambda names its parameter
   * id_ so it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Remote_tasks_forms> = selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, task_form_id, task_id, form_id, api_event ->
    Remote_tasks_forms(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      task_form_id,
      task_id,
      form_id,
      api_event
    )
  }

  override fun countPersistedApiCallsForProject(task_form_id: UUID): Query<Long> {
    return CountPersistedApiCallsForProjectQuery(task_form_id) { cursor ->
      cursor.getLong(0)!!
    }
  }

  override fun countPersistedApiCallsForLocalModelId(task_form_id: UUID): Query<Long> {
    return CountPersistedApiCallsForLocalModelIdQuery(task_form_id) { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Returns the row with the lowest api_batch_number among rows whose task_id is absent from
   * remote_tasks and whose form_id is absent from remote_forms. For example, with eligible batches
   * 3 and 5 it returns the batch-3 row, and with none eligible it returns no row. Rows tied on
   * api_batch_number come back in no fixed order. If either subquery yields a NULL, NOT IN matches
   * no row at all.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    Long,
    Long,
    String?,
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteTaskForm.ApiEvent
  ) -> T): Query<T> = Query(-444173902, selectTopApiCall, driver, "RemoteTaskForms.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_tasks_forms
  |WHERE
  |    task_id NOT IN (SELECT task_id FROM remote_tasks) AND
  |    form_id NOT IN (SELECT form_id FROM remote_forms)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_tasks_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_tasks_formsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_tasks_formsAdapter.task_form_idAdapter.decode(cursor.getString(5)!!),
      database.remote_tasks_formsAdapter.task_idAdapter.decode(cursor.getString(6)!!),
      database.remote_tasks_formsAdapter.form_idAdapter.decode(cursor.getString(7)!!),
      database.remote_tasks_formsAdapter.api_eventAdapter.decode(cursor.getString(8)!!)
    )
  }

  override fun selectTopApiCall(): Query<Remote_tasks_forms> = selectTopApiCall { project_id,
      api_user_id, api_batch_number, json_string, id, task_form_id, task_id, form_id, api_event
  ->
    Remote_tasks_forms(project_id, api_user_id, api_batch_number, json_string, id, task_form_id,
        task_id, form_id, api_event)
  }

  /**
   * Keeps id as a property so that execute binds it afresh every time the query runs again, for
   * example after a write notifies the selectById list.
   */
  inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1575963583, """
    |SELECT *
    |FROM remote_tasks_forms
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_tasks_formsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteTaskForms.sq:selectById"
  }

  inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    val task_form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1448367710, """
    |SELECT COUNT(*) AS count
    |FROM remote_tasks_forms
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_tasks_formsAdapter.project_idAdapter.encode(task_form_id))
    }

    override fun toString(): String = "RemoteTaskForms.sq:countPersistedApiCallsForProject"
  }

  inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val task_form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * COUNT(*) always returns exactly one row, so the mapper's !! holds, and a task_form_id with
     * no rows gives 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-505362608, """
    |SELECT COUNT(*) AS count
    |FROM remote_tasks_forms
    |WHERE task_form_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_tasks_formsAdapter.task_form_idAdapter.encode(task_form_id))
    }

    override fun toString(): String = "RemoteTaskForms.sq:countPersistedApiCallsForLocalModelId"
  }
}
