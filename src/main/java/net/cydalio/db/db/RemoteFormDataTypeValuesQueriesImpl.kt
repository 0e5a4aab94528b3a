/*
 * Gives typed read and write access to the remote_form_data_type_values table through a SqlDriver.
 * Reads return Query objects whose listeners live in per-query lists kept on this class. Each
 * write runs its SQL and then calls notifyQueries with the same numeric identifier, so listeners
 * on this table's queries, and those on
 * remoteFormSectionRecordInputValuesQueries.selectTopApiCall, are told to re-run. UUID and
 * ApiEvent columns pass through the adapters on database.remote_form_data_type_valuesAdapter,
 * encoded on bind and decoded on read. Long columns and json_string are bound and read as they
 * are.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFormDataTypeValuesQueries
import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue.ApiEvent

/**
 * Inherits notifyQueries and createArguments from TransacterImpl, and reaches other query classes
 * through database so that writes here can invalidate their listeners.
 */
internal class RemoteFormDataTypeValuesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormDataTypeValuesQueries {
  /**
   * Reads cursor columns by position, so the SELECT * column order must stay project_id,
   * api_user_id, api_batch_number, json_string, id, api_event, form_data_type_value_id. Every
   * column except json_string is read with !!, so a NULL stored in any of them throws when the row
   * is mapped. The returned SelectByIdQuery adds its listeners to the selectById list.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_data_type_valuesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.decode(cursor.getString(6)!!)
    )
  }

  /**
   * The lambda parameter is named id_ so that it does not shadow the id argument. Each mapped row
   * becomes a Remote_form_data_type_values in the same field order.
   */
  override fun selectById(id: UUID): Query<Remote_form_data_type_values> = selectById(id) { project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_data_type_value_id ->
    Remote_form_data_type_values(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_data_type_value_id
    )
  }

  /**
   * Returns at most one row, the one with the smallest api_batch_number. For example, rows with
   * batch numbers 7, 3 and 5 yield the row with 3. When several rows share the lowest number, the
   * SQL does not fix which one comes back, and an empty table yields no row. The query takes no
   * parameters, so it uses a plain Query, with the selectTopApiCall listener list as its first
   * argument.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  ) -> T): Query<T> = Query(449386780, selectTopApiCall, driver, "RemoteFormDataTypeValues.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_form_data_type_values
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_data_type_valuesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.decode(cursor.getString(6)!!)
    )
  }

  /**
   * Same row shape and field order as the selectById overload.
   */
  override fun selectTopApiCall(): Query<Remote_form_data_type_values> = selectTopApiCall { project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_data_type_value_id ->
    Remote_form_data_type_values(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      api_event,
      form_data_type_value_id
    )
  }

  /**
   * COUNT(*) always returns exactly one non-null row, so the !! cannot fail here. An id with no
   * matching rows gives 0.
   */
  override fun countPersistedApiCallsForLocalModelId(form_data_type_value_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(form_data_type_value_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows for one project the same way and gives 0 when the project has none.
   */
  override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Each list holds the listeners of the live queries of one kind. The copy-on-write list lets
   * listeners be added or removed while notifyQueries walks the list. Writes concatenate these
   * lists to decide which queries to refresh.
   */
  internal val selectAll:
      MutableList<Query<*>> = copyOnWriteList()

  internal val selectById:
      MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall:
      MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId:
      MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject:
      MutableList<Query<*>> = copyOnWriteList()

  /**
   * The identifier 1085902873 keys the statement in the driver and is passed again to
   * notifyQueries for the same statement.
   */
  override fun deleteAll() {
    driver.execute(1085902873, """DELETE FROM remote_form_data_type_values""", 0)
    // The notified set covers every list on this class plus selectTopApiCall on
    // remoteFormSectionRecordInputValuesQueries, so that other class's listeners also re-run after
    // a delete here.
    notifyQueries(1085902873) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * Listeners are notified even when no row had the given project_id.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(582292981, """
        |DELETE
        |FROM remote_form_data_type_values
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      // The project_id is encoded with the same adapter the read paths use to decode it, so the
      // stored and compared text forms match.
      bindString(1, database.remote_form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(582292981) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * The id comes last among the parameters because it fills bind slot 7 in the WHERE clause,
   * unlike insert, where id is slot 5. An id with no matching row changes nothing, but listeners
   * are still notified.
   */
  override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: ApiEvent,
    form_data_type_value_id: UUID,
    id: UUID
  ) {
    driver.execute(-489329786, """
        |UPDATE remote_form_data_type_values
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    api_event = ?,
        |    form_data_type_value_id = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
      bindString(1, database.remote_form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_form_data_type_valuesAdapter.api_eventAdapter.encode(api_event))
      bindString(6,
          database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.encode(form_data_type_value_id))
      // The row is matched by the encoded id, which must match the text that insert wrote through
      // the same idAdapter.
      bindString(7, database.remote_form_data_type_valuesAdapter.idAdapter.encode(id))
    }
    notifyQueries(-489329786) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * The bind slots follow the column list in the INSERT: id goes in slot 5, api_event in 6 and
   * form_data_type_value_id in 7.
   */
  override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  ) {
    driver.execute(-834275978, """
        |INSERT INTO remote_form_data_type_values (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_data_type_value_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindString(1, database.remote_form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_form_data_type_valuesAdapter.idAdapter.encode(id))
      bindString(6, database.remote_form_data_type_valuesAdapter.api_eventAdapter.encode(api_event))
      bindString(7,
          database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.encode(form_data_type_value_id))
    }
    notifyQueries(-834275978) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * Uses SQLite INSERT OR REPLACE: a row that breaks a uniqueness constraint is deleted first and
   * the new row is inserted. Bind order is the same as in insert.
   */
  override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  ) {
    driver.execute(-95332741, """
        |INSERT OR REPLACE INTO remote_form_data_type_values (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    api_event,
        |    form_data_type_value_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindString(1, database.remote_form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_form_data_type_valuesAdapter.idAdapter.encode(id))
      bindString(6, database.remote_form_data_type_valuesAdapter.api_eventAdapter.encode(api_event))
      bindString(7,
          database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.encode(form_data_type_value_id))
    }
    notifyQueries(-95332741) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * createArguments builds one placeholder per id. Three ids, for example, give (?, ?, ?), bound
   * at slots 1, 2 and 3. The SQL text changes with the count, so execute gets a null identifier
   * and no single key is cached. notifyQueries still uses the fixed -123111591.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_form_data_type_values
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL bind slots start at 1, so the zero-based forEachIndexed index is shifted by one.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_form_data_type_valuesAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-123111591) {
      database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormDataTypeValuesQueries.selectAll +
          database.remoteFormDataTypeValuesQueries.selectById +
          database.remoteFormDataTypeValuesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteFormDataTypeValuesQueries.countPersistedApiCallsForProject
    }
  }

  /**
   * Holds the id for the lookup and runs the statement again on every execute, so a re-run after
   * notification reads the table as it is then. It registers in the selectById list, which every
   * write notifies.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(177713963, """
    |SELECT *
    |FROM remote_form_data_type_values
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_data_type_valuesAdapter.idAdapter.encode(id))
    }

    /**
     * Used as the query's label, taken from the .sq file name and query name.
     */
    override fun toString(): String = "RemoteFormDataTypeValues.sq:selectById"
  }

  /**
   * Counts rows whose form_data_type_value_id matches, re-running on each execute. It registers in
   * the countPersistedApiCallsForLocalModelId list, which every write notifies.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val form_data_type_value_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-637811162, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_data_type_values
    |WHERE form_data_type_value_id = ?
    """.trimMargin(), 1) {
      // The parameter is encoded with the form_data_type_value_id adapter, the same one insert and
      // update use for that column.
      bindString(1,
          database.remote_form_data_type_valuesAdapter.form_data_type_value_idAdapter.encode(form_data_type_value_id))
    }

    override fun toString(): String =
        "RemoteFormDataTypeValues.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Counts one project's rows, re-running on each execute. It registers in the
   * countPersistedApiCallsForProject list, which every write notifies.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1360411916, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_data_type_values
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // The project_id is encoded with the same adapter deleteByProjectId uses, so both compare
      // the same stored text.
      bindString(1, database.remote_form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "RemoteFormDataTypeValues.sq:countPersistedApiCallsForProject"
  }
}
