/*
 * Reads and writes rows of the remote_form_section_record_inputs table through a SqlDriver,
 * turning UUID and ApiEvent values into stored strings and back with the column adapters held by
 * database. Reads return Query objects: each one keeps its own parameters, runs its SQL again on
 * every execute, and joins one of the listener lists below while it has listeners. Each write runs
 * its statement and then calls notifyQueries with the lists reached through database, so every
 * live read of this table, plus the selectTopApiCall reads of
 * remoteFormSectionRecordInputValuesQueries, is told to fetch again.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteFormSectionRecordInputsQueries
import net.cydalio.db.local.Remote_form_section_record_inputs
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import java.util.UUID

/**
 * Inherits transaction handling and notifyQueries from TransacterImpl, so writes made inside a
 * transaction report to their listeners only when the transaction ends.
 */
internal class RemoteFormSectionRecordInputsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionRecordInputsQueries {
  /**
   * Only the write methods name this list; no read in this class joins it, so it holds whatever
   * queries other code adds.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the SelectByIdQuery instances that currently have listeners; passed to the Query
   * constructor, which adds and removes queries as listeners come and go.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for the queries built by selectTopApiCall.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for CountPersistedApiCallsForLocalModelIdQuery instances.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for CountPersistedApiCallsForProjectQuery instances.
   */
  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position from SELECT *, so the mapper's order is the table's order:
   * project_id at 0, id at 4, json_string at 3. Only json_string may be null; each other column
   * goes through !!, so a NULL there throws instead of reaching the mapper.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_record_inputsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * The lambda names the row key id_ because id already names this method's parameter; the row is
   * handed field by field to the Remote_form_section_record_inputs constructor.
   */
  public override fun selectById(id: UUID): Query<Remote_form_section_record_inputs> =
      selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, api_event,
      form_section_record_input_id, form_section_record_id ->
    Remote_form_section_record_inputs(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_section_record_input_id,
      form_section_record_id
    )
  }

  /**
   * Picks a row whose form_section_record_id does not appear in remote_form_section_records,
   * taking the lowest api_batch_number first; LIMIT 1 means at most one row, and with equal batch
   * numbers SQL does not fix which one comes back.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    UUID
  ) -> T): Query<T> = Query(604423171, selectTopApiCall, driver, "RemoteFormSectionRecordInputs.sq",
      "selectTopApiCall",
      "SELECT *\nFROM remote_form_section_record_inputs\nWHERE form_section_record_id NOT IN (SELECT form_section_record_id FROM remote_form_section_records)\nORDER BY api_batch_number\nLIMIT 1")
      { cursor ->
    mapper(
      database.remote_form_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_section_record_inputsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_section_record_inputsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_section_record_inputsAdapter.form_section_record_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Same row shape as selectById, built from the one row, if any, that selectTopApiCall returns.
   */
  public override fun selectTopApiCall(): Query<Remote_form_section_record_inputs> =
      selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id,
      api_event, form_section_record_input_id, form_section_record_id ->
    Remote_form_section_record_inputs(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      api_event,
      form_section_record_input_id,
      form_section_record_id
    )
  }

  /**
   * COUNT(*) always yields one row, 0 when no row has that form_section_record_input_id, so column
   * 0 is read with !! and no empty case arises.
   */
  public override fun countPersistedApiCallsForLocalModelId(form_section_record_input_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(form_section_record_input_id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows for one project the same way; a project with no rows gives 0.
   */
  public override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Has no conflict clause, so a row that breaks a table constraint makes the statement fail
   * rather than replace anything.
   */
  public override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID
  ) {
    // The integer is the statement's key, which lets the driver reuse the prepared statement and
    // lets notifyQueries know which statement ran.
    driver.execute(-1047935715, """
        |INSERT INTO remote_form_section_record_inputs (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_section_record_input_id,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind indexes start at 1 and follow the column list above; UUIDs and api_event are
          // stored as the strings their adapters produce.
          bindString(1, database.remote_form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_inputsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_section_record_inputsAdapter.api_eventAdapter.encode(api_event))
          bindString(7, database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
          bindString(8, database.remote_form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    // Runs after the execute, so listeners only refetch once the row is in the table.
    notifyQueries(-1047935715) {
      // Includes the other table's selectTopApiCall as well as this table's reads, so a change
      // here reaches those queries too.
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * Under SQLite's OR REPLACE, a new row that clashes with an existing row on a unique or primary
   * key removes that row and then inserts, so the write goes through where insert would fail.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID
  ) {
    // Binds in the same order as insert; only the conflict clause differs.
    driver.execute(-1060162892, """
        |INSERT OR REPLACE INTO remote_form_section_record_inputs (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_section_record_input_id,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_inputsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_section_record_inputsAdapter.api_eventAdapter.encode(api_event))
          bindString(7, database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
          bindString(8, database.remote_form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    notifyQueries(-1060162892) {
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * Takes id last because it fills the WHERE placeholder, which is parameter 8 after the seven SET
   * values.
   */
  public override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  ) {
    // If no row has this id, nothing changes, but the listeners below are still notified.
    driver.execute(-702989523, """
        |UPDATE remote_form_section_record_inputs
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    api_event = ?,
        |    form_section_record_input_id = ?,
        |    form_section_record_id = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_section_record_inputsAdapter.api_eventAdapter.encode(api_event))
          bindString(6, database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
          bindString(7, database.remote_form_section_record_inputsAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          // Index 8 matches the single ? in WHERE id = ?; moving it ahead of the SET values would
          // bind UUID strings into the wrong columns.
          bindString(8, database.remote_form_section_record_inputsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-702989523) {
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * Removes every row of one project in a single statement; the listener notice is sent whether or
   * not any row matched.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1093453806, """
        |DELETE
        |FROM remote_form_section_record_inputs
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1093453806) {
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * The parameter id is a whole collection, so the loop below names each element id_.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per element, so 3 ids give a group of 3 ? marks and SQL text that
    // changes with the collection's size.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the key because the SQL changes with id.size, so no single prepared statement
    // can be cached for it.
    driver.execute(null, """
    |DELETE
    |FROM remote_form_section_record_inputs
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the elements in the collection's own order to placeholders 1 through id.size; with 2
      // ids, the first goes to 1 and the second to 2.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_form_section_record_inputsAdapter.idAdapter.encode(id_))
      }
    }
    // Keeps a fixed key for notification even though the statement itself has none.
    notifyQueries(-278374382) {
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * No parameters, so the bind count is 0 and no binder block is given.
   */
  public override fun deleteAll() {
    driver.execute(1090210578, """DELETE FROM remote_form_section_record_inputs""", 0)
    notifyQueries(1090210578) {
      database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForProject +
          database.remoteFormSectionRecordInputsQueries.selectAll +
          database.remoteFormSectionRecordInputsQueries.selectById +
          database.remoteFormSectionRecordInputsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormSectionRecordInputsQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall
    }
  }

  /**
   * Keeps id as a field so each execute, run again after a notification, binds the same key;
   * passing selectById to Query puts this query in that list while it has listeners.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Builds a cursor on every call and does not keep it, so the caller that asked for the rows
     * must close it.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(311252818, """
    |SELECT *
    |FROM remote_form_section_record_inputs
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_inputsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteFormSectionRecordInputs.sq:selectById"
  }

  /**
   * Keeps the form_section_record_input_id so the count can be run again with the same argument
   * when rows change.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val form_section_record_input_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Matches on the stored string, so the value is encoded with the same adapter that insert uses
     * for that column.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(427278751, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_section_record_inputs
    |WHERE form_section_record_input_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_inputsAdapter.form_section_record_input_idAdapter.encode(form_section_record_input_id))
    }

    public override fun toString(): String =
        "RemoteFormSectionRecordInputs.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Counts rows for one project; joins countPersistedApiCallsForProject, which every write names
   * in its notification.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    /**
     * Encodes project_id with project_idAdapter, the same adapter insert and deleteByProjectId
     * use, so the strings compare equal.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-687392269, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_section_record_inputs
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_inputsAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * Names the query by its .sq file and label, not by its bound project_id.
     */
    public override fun toString(): String =
        "RemoteFormSectionRecordInputs.sq:countPersistedApiCallsForProject"
  }
}
