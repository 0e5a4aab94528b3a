/*
 * Reads and writes rows of the remote_form_section_record_values table, where every UUID and
 * ApiEvent column is stored as a string and converted through the column adapters held on
 * database. Reads return Query objects whose listener lists are the copy-on-write fields below, so
 * a caller can observe a result and be told when it may have changed. Each write runs its SQL
 * through driver and then calls notifyQueries with the same set of lists. That set includes
 * remoteFormSectionRecordInputValuesQueries.selectTopApiCall, so observers of that query also
 * re-run whenever this table changes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteFormSectionRecordValuesQueries
import net.cydalio.db.local.Remote_form_section_record_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import java.util.UUID

/**
 * Extending TransacterImpl on the same driver lets callers group these writes in transaction { }.
 * Notifications raised inside a transaction are held until it commits.
 */
internal class RemoteFormSectionRecordValuesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionRecordValuesQueries {
  /**
   * Holds listeners for every SelectByIdQuery. A copy-on-write list lets notifyQueries iterate it
   * while listeners are added or removed from other threads.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners for selectTopApiCall results; every write in this class notifies them.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners for selectAll. Every write below notifies them alongside the other lists.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners for the per-value count query, so a displayed count refreshes after each
   * insert, update or delete.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners for the per-project count query; like the others, it is notified on every
   * write regardless of which project changed.
   */
  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor indexes 0 to 7 follow the table's column order as returned by SELECT *. Only
   * json_string at index 3 may be null. Every other column uses !!, so a stored NULL there throws
   * a NullPointerException while the row is mapped.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    String?,
    UUID,
    RemoteFormSectionRecordValue.ApiEvent,
    UUID,
    UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_section_record_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_record_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_record_valuesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_record_valuesAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Builds the row type from the decoded columns. The lambda parameter is named id_ so it does not
   * shadow the id argument.
   */
  public override fun selectById(id: UUID): Query<Remote_form_section_record_values> = selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, api_event, form_section_record_value_id, form_section_record_id ->
    Remote_form_section_record_values(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_section_record_value_id,
      form_section_record_id
    )
  }

  /**
   * Returns the single row with the lowest api_batch_number among rows whose
   * form_section_record_id is absent from remote_form_section_records. A value therefore stays
   * hidden while its parent record has a row there. Example: batches 3 (parent listed) and 5
   * (parent absent) yield batch 5. Ties on batch number have no defined order, and an empty match
   * yields no row.
   */
  public fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    Long,
    Long,
    String?,
    UUID,
    RemoteFormSectionRecordValue.ApiEvent,
    UUID,
    UUID
  ) -> T): Query<T> = Query(-1279268676, this.selectTopApiCall, driver, "RemoteFormSectionRecordValues.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_form_section_record_values
  |WHERE form_section_record_id NOT IN (SELECT form_section_record_id FROM remote_form_section_records)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_form_section_record_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_record_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_record_valuesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_record_valuesAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Same column order as selectById; the default mapper simply wraps the values in
   * Remote_form_section_record_values.
   */
  public override fun selectTopApiCall(): Query<Remote_form_section_record_values> = selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id, api_event, form_section_record_value_id, form_section_record_id ->
    Remote_form_section_record_values(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      api_event,
      form_section_record_value_id,
      form_section_record_id
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so getLong(0)!! cannot hit null. The result is 0 when
   * no row has that form_section_record_value_id.
   */
  public override fun countPersistedApiCallsForLocalModelId(form_section_record_value_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(form_section_record_value_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows for one project; as above, the result is one non-null row, with 0 for a project
   * that has no rows.
   */
  public override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> = CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A plain INSERT: if the row violates a table constraint, the statement fails instead of
   * replacing the existing row. Use insertOrReplace for that.
   */
  public override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID
  ) {
    // The integer identifies the statement so the driver can reuse its prepared form. The trailing
    // 8 is the number of bound parameters.
    driver.execute(-1427256042, """
        |INSERT INTO remote_form_section_record_values (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_section_record_value_id,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Placeholders are 1-based and follow the column list order. The adapters turn each UUID
          // and the enum into the string that is stored.
          bindString(1, database.remote_form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          // A null json_string binds SQL NULL, the only column written as null.
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_valuesAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_section_record_valuesAdapter.api_eventAdapter.encode(api_event))
          bindString(7, database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
          bindString(8, database.remote_form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    // Notifies every listener list after the row is written. Observers of selectById, both counts,
    // selectAll and both selectTopApiCall queries re-run even if their own result is unchanged.
    notifyQueries(-1427256042, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  /**
   * id comes last because it fills the WHERE placeholder, number 8. If no row has that id, nothing
   * changes and no error is raised, but listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  ) {
    driver.execute(-1082309850, """
        |UPDATE remote_form_section_record_values
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    api_event = ?,
        |    form_section_record_value_id = ?,
        |    form_section_record_id = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          // Bind order follows the SET list (1 to 7) and then the WHERE clause (8); swapping any
          // two binds would write values to the wrong columns.
          bindString(1, database.remote_form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_valuesAdapter.api_eventAdapter.encode(api_event))
          bindString(6, database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
          bindString(7, database.remote_form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          bindString(8, database.remote_form_section_record_valuesAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1082309850, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  /**
   * Under SQLite's OR REPLACE, a row that conflicts on a unique key is deleted and the new row
   * inserted. Calling this twice with the same id leaves one row holding the second call's values.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID
  ) {
    driver.execute(-982379813, """
        |INSERT OR REPLACE INTO remote_form_section_record_values (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_section_record_value_id,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_valuesAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_section_record_valuesAdapter.api_eventAdapter.encode(api_event))
          bindString(7, database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
          bindString(8, database.remote_form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    notifyQueries(-982379813, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  /**
   * Builds one placeholder per id, for example "(?, ?, ?)" for three ids. The SQL text changes
   * with the collection size, so execute gets a null identifier and the statement is not cached.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_form_section_record_values
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the ids in iteration order to positions 1..size. A duplicate id just fills two
      // placeholders with the same value.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_form_section_record_valuesAdapter.idAdapter.encode(id_))
      }
    }
    // The notification key is fixed even though the statement itself has no identifier; it keys
    // the notification, not the prepared statement.
    notifyQueries(-547920967, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  public override fun deleteByProjectId(project_id: UUID) {
    // Removes every row of one project in a single statement, using one bound parameter.
    driver.execute(-1466418603, """
        |DELETE
        |FROM remote_form_section_record_values
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1466418603, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  public override fun deleteAll() {
    // Takes no parameters, so the binder is omitted and the parameter count is 0.
    driver.execute(817304697, """DELETE FROM remote_form_section_record_values""", 0)
    notifyQueries(817304697, {database.remoteFormSectionRecordValuesQueries.selectTopApiCall + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordValuesQueries.selectAll + database.remoteFormSectionRecordValuesQueries.countPersistedApiCallsForProject + database.remoteFormSectionRecordValuesQueries.selectById + database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall})
  }

  /**
   * Being an inner class gives execute access to the enclosing driver and adapters. Passing
   * selectById to the Query constructor registers this query's listeners in that list. The id is
   * rebound on every execute, so a re-run after notification reads fresh data.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(441105099, """
    |SELECT *
    |FROM remote_form_section_record_values
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_valuesAdapter.idAdapter.encode(id))
    }

    /**
     * Labels the query by its .sq file and query name, for example when a query is logged.
     */
    public override fun toString(): String = "RemoteFormSectionRecordValues.sq:selectById"
  }

  /**
   * Registered in countPersistedApiCallsForLocalModelId, so any insert, update or delete in this
   * class makes its observers count again.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val form_section_record_value_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-868156794, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_section_record_values
    |WHERE form_section_record_value_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_valuesAdapter.form_section_record_value_idAdapter.encode(form_section_record_value_id))
    }

    public override fun toString(): String =
        "RemoteFormSectionRecordValues.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Registered in countPersistedApiCallsForProject. The count filters only on project_id, so rows
   * of every api_event are included.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(45730988, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_section_record_values
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * Gives the same .sq file and query name label as the other inner query classes.
     */
    public override fun toString(): String =
        "RemoteFormSectionRecordValues.sq:countPersistedApiCallsForProject"
  }
}
