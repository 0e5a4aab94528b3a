/*
 * Reads and writes the remote_forms table through a SqlDriver, turning UUID and ApiEvent values
 * into stored strings and back with the adapters on database.remote_formsAdapter. Each read
 * returns a Query whose mapper turns cursor rows into Remote_forms or into a value the caller
 * chooses. The reads that take a parameter are inner classes, so the argument is bound again every
 * time the query runs. Every write runs its SQL and then calls notifyQueries with one fixed set of
 * listener lists, including selectTopApiCall lists from sibling query objects on the same
 * database, so observers of those queries re-run.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFormsQueries
import net.cydalio.db.local.Remote_forms
import net.cydalio.models.remoteModels.RemoteForm

/**
 * Extends TransacterImpl, which provides notifyQueries and transaction support; database supplies
 * the column adapters and the sibling query objects whose lists every write notifies.
 */
internal class RemoteFormsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormsQueries {
  /**
   * Listener registries, one per read: a Query built with one of these lists is placed in it while
   * it has listeners, and notifyQueries walks the lists. Copy-on-write lets notification iterate
   * while queries register or unregister.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row with a non-null value, so reading column 0 with !!
   * cannot fail here; with three rows for the project the query returns 3.
   */
  override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> = CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    val rowid = cursor.getLong(0)!!
    rowid
  }

  /**
   * Counts rows matched on form_id rather than id; a form with no rows gives 0, never null.
   */
  override fun countPersistedApiCallsForLocalModelId(form_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(form_id) { cursor ->
    val rowid = cursor.getLong(0)!!
    rowid
  }

  override fun deleteAll() {
    // The integer is the driver's key for caching this prepared statement, and notifyQueries
    // reuses it as the identity of this write.
    driver.execute(1486337118, """DELETE FROM remote_forms""", 0)
    notifyQueries(1486337118) {
      // The lists are joined with + into one list of queries to notify. The same eight lists
      // follow every write in this class, so any change to remote_forms refreshes all reads here
      // and the three sibling selectTopApiCall sets.
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Uses Remote_forms' constructor as the mapper, so its parameter order must match the seven
   * values the generic overload passes.
   */
  override fun selectTopApiCall(): Query<Remote_forms> = selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id, form_id, api_event ->
    Remote_forms(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      form_id,
      api_event
    )
  }

  /**
   * Returns the row with the lowest api_batch_number; an empty table yields no row. Among rows
   * with equal batch numbers SQL fixes no order, so which one comes back is not defined. Columns
   * are read by position, so the table's column order must be project_id, api_user_id,
   * api_batch_number, json_string, id, form_id, api_event. json_string is the only column read
   * without !!, because it may be NULL.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  ) -> T): Query<T> = Query(-1221882569, selectTopApiCall, driver, "RemoteForms.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_forms
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_formsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_formsAdapter.form_idAdapter.decode(cursor.getString(5)!!),
      database.remote_formsAdapter.api_eventAdapter.decode(cursor.getString(6)!!)
    )
  }

  /**
   * Removes every row whose id is in the collection; ids with no matching row are ignored.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds a parenthesised list with one ? placeholder per id, so the SQL text changes with the
    // collection size.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the statement key because the SQL text differs for each id count and cannot
    // be cached under one identifier.
    driver.execute(null, """
    |DELETE
    |FROM remote_forms
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL parameters are 1-based, so for ids [a, b], a binds to 1 and b binds to 2.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_formsAdapter.idAdapter.encode(id_) as kotlin.String)
      }
    }
    // Execute used null, but notification still needs a fixed identifier for this write.
    notifyQueries(-1852858786) {
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes every row of that project, however many there are, and still notifies if none
    // matched.
    driver.execute(312550714, """DELETE
    |FROM remote_forms
    |WHERE project_id = ?""".trimMargin(), 1) {
      // The cast requires the adapter to encode to a String; any other type throws
      // ClassCastException before the statement runs.
      bindString(1, database.remote_formsAdapter.project_idAdapter.encode(project_id) as kotlin.String)
    }
    notifyQueries(312550714) {
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  ) {
    // A plain INSERT fails with the driver's exception if the row breaks a table constraint, and
    // in that case the notification below is not reached.
    driver.execute(-408240303, """
        |INSERT INTO remote_forms (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    form_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      // Bind indexes follow the column list above: the adapters encode the UUID and enum columns
      // as text, while the Longs and the nullable json_string are bound directly.
      bindString(1, database.remote_formsAdapter.project_idAdapter.encode(project_id) as kotlin.String)
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      // A null json_string is stored as SQL NULL, which is why the read side calls getString(3)
      // without !!.
      bindString(4, json_string)
      bindString(5, database.remote_formsAdapter.idAdapter.encode(id) as kotlin.String)
      bindString(6, database.remote_formsAdapter.form_idAdapter.encode(form_id) as kotlin.String)
      bindString(7, database.remote_formsAdapter.api_eventAdapter.encode(api_event) as kotlin.String)
    }
    notifyQueries(-408240303) {
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  ) {
    // Unlike insert, OR REPLACE deletes any row that clashes on a unique or primary key constraint
    // and then inserts this one, so it does not fail on such duplicates.
    driver.execute(-703433984, """
        |INSERT OR REPLACE INTO remote_forms (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    form_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindString(1, database.remote_formsAdapter.project_idAdapter.encode(project_id) as kotlin.String)
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_formsAdapter.idAdapter.encode(id) as kotlin.String)
      bindString(6, database.remote_formsAdapter.form_idAdapter.encode(form_id) as kotlin.String)
      bindString(7, database.remote_formsAdapter.api_eventAdapter.encode(api_event) as kotlin.String)
    }
    notifyQueries(-703433984) {
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  override fun selectById(id: UUID): Query<Remote_forms> = selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, form_id, api_event ->
    Remote_forms(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      form_id,
      api_event
    )
  }

  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_formsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_formsAdapter.form_idAdapter.decode(cursor.getString(5)!!),
      database.remote_formsAdapter.api_eventAdapter.decode(cursor.getString(6)!!)
    )
  }

  /**
   * Overwrites every column except id for the row with that id; if no row matches, nothing changes
   * and no error is raised, yet listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent,
    id: UUID
  ) {
    // id comes last in the parameter list because the WHERE clause follows SET, which is the
    // reverse of its position in insert.
    driver.execute(-63294111, """UPDATE remote_forms
                                    |SET
                                    |    project_id = ?,
                                    |    api_user_id = ?,
                                    |    api_batch_number = ?,
                                    |    json_string = ?,
                                    |    form_id = ?,
                                    |    api_event = ?
                                    |WHERE id = ?""".trimMargin(), 7) {
      bindString(1, database.remote_formsAdapter.project_idAdapter.encode(project_id) as kotlin.String)
      bindLong(2, api_user_id)
      bindLong(3, api_batch_number)
      bindString(4, json_string)
      bindString(5, database.remote_formsAdapter.form_idAdapter.encode(form_id) as kotlin.String)
      bindString(6, database.remote_formsAdapter.api_eventAdapter.encode(api_event) as kotlin.String)
      // Index 7 matches the WHERE placeholder; moving it would update rows matched on a different
      // column.
      bindString(7, database.remote_formsAdapter.idAdapter.encode(id) as kotlin.String)
    }
    notifyQueries(-63294111) {
      database.remoteFormSectionsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectTopApiCall +
          database.remoteTaskFormsQueries.selectTopApiCall +
          database.remoteFormsQueries.selectById +
          database.remoteFormsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteFormsQueries.selectAll +
          database.remoteFormsQueries.countPersistedApiCallsForProject +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    /**
     * Runs on each execution of the Query, binding the encoded project_id again so the current
     * table contents are counted.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1677400871, """SELECT COUNT(*) AS count
    |FROM remote_forms
    |WHERE project_id = ?""".trimMargin(), 1) {
      bindString(1, database.remote_formsAdapter.project_idAdapter.encode(project_id) as kotlin.String)
    }

    override fun toString(): String = "RemoteForms.sq:countPersistedApiCallsForProject"
  }

  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The parameter is encoded with form_idAdapter, the adapter used when form_id is written, so
     * stored and queried text compare equal.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-142311189, """SELECT COUNT(*) AS count
    |FROM remote_forms
    |WHERE form_id = ?""".trimMargin(), 1) {
      bindString(1, database.remote_formsAdapter.form_idAdapter.encode(form_id) as kotlin.String)
    }

    override fun toString(): String = "RemoteForms.sq:countPersistedApiCallsForLocalModelId"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns all columns in table order, which the positional mapper in selectById
     * depends on; an unknown id gives an empty cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-293726330, """SELECT *
    |FROM remote_forms
    |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, database.remote_formsAdapter.idAdapter.encode(id) as kotlin.String)
    }

    override fun toString(): String = "RemoteForms.sq:selectById"
  }
}
