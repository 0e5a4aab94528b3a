/*
 * Reads and writes rows of the remote_markups table through a SqlDelight driver, turning UUID and
 * ApiEvent values into stored strings with the adapters on database.remote_markupsAdapter and back
 * again on reads. Each write runs one SQL statement through driver.execute and then calls
 * notifyQueries with five listener lists, so that live queries from this class learn the table
 * changed. Reads return Query objects whose SQL runs only when they are executed. The
 * parameterized reads are inner classes that keep their argument and bind it again on each run.
 * The typed selectById and selectTopApiCall overloads hand a row mapper to their generic versions.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteMarkupsQueries
import net.cydalio.db.local.Remote_markups
import net.cydalio.models.remoteModels.RemoteMarkup
import java.util.UUID

/**
 * Extends TransacterImpl to get notifyQueries, which notifies at once outside a transaction and
 * waits until an enclosing transaction ends when called inside one.
 */
internal class RemoteMarkupsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), RemoteMarkupsQueries {
    /**
     * Listener registries, each holding the live Query objects of one select, which notifyQueries
     * walks after every write; copyOnWriteList lets queries register or unregister while a
     * notification iterates.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

    internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

    internal val countPersistedCallsAvailableForSheet: MutableList<Query<*>> = copyOnWriteList()

    /**
     * COUNT(*) yields exactly one row even when nothing matches, so getLong(0) is never null and
     * the !! holds; a markup_id with no rows gives 0, and one with three rows gives 3.
     */
    override fun countPersistedApiCallsForLocalModelId(markup_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(markup_id) { cursor ->
      cursor.getLong(0)!!
    }

    override fun countPersistedCallsAvailableForSheet(sheet_id: UUID): Query<Long> = CountPersistedCallsAvailableForSheetQuery(sheet_id) { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Removes every row regardless of project, sheet or markup.
     */
    override fun deleteAll() {
      driver.execute(2130233730, """DELETE FROM remote_markups""", 0)
      // Every write notifies all five lists, whichever rows it touched, so even a delete that
      // removed nothing makes registered queries re-run.
      notifyQueries(2130233730, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    override fun deleteByIds(id: Collection<UUID>) {
      // One placeholder per id, so three ids give (?, ?, ?) and the SQL text changes with the size
      // of the collection.
      val idIndexes = createArguments(count = id.size)
      // The identifier is null because the statement text differs for each collection size, so the
      // driver cannot reuse one cached statement for it.
      driver.execute(null, """
      |DELETE
      |FROM remote_markups
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // SQL placeholders are numbered from 1, so the element at index 0 binds to position 1; the
        // collection's order only sets the binding order, not which rows go.
        id.forEachIndexed { index, id_ ->
          val id__Adapter = database.remote_markupsAdapter.idAdapter
          bindString(index + 1, id_.let { id__Adapter.encode(it) })
        }
      }
      notifyQueries(-1543505278, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    /**
     * Deletes all rows of one project; sheets or markups of other projects are untouched.
     */
    override fun deleteByProjectId(project_id: UUID) {
      driver.execute(-1094920610, """
          |DELETE
          |FROM remote_markups
          |WHERE project_id = ?
          """.trimMargin(), 1) {
        val project_idAdapter = database.remote_markupsAdapter.project_idAdapter
        bindString(1, project_id.let { project_idAdapter.encode(it) })
      }
      notifyQueries(-1094920610, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    /**
     * Plain INSERT: if the row breaks a uniqueness constraint the driver throws, and since
     * notifyQueries comes after execute no listeners are notified for the failed write.
     */
    override fun insert(
      id: UUID,
      markup_id: UUID,
      sheet_id: UUID,
      project_id: UUID,
      api_event: RemoteMarkup.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?
    ) {
      // Binding positions 1 to 8 follow the order of the column list, so adding or moving a column
      // means renumbering every bind below.
      driver.execute(527588525, """
          |INSERT INTO remote_markups (
          |    id,
          |    markup_id,
          |    sheet_id,
          |    project_id,
          |    api_event,
          |    api_user_id,
          |    api_batch_number,
          |    json_string
          |)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 8) {
        val idAdapter = database.remote_markupsAdapter.idAdapter
        bindString(1, id.let { idAdapter.encode(it) })
        val markup_idAdapter = database.remote_markupsAdapter.markup_idAdapter
        bindString(2, markup_id.let { markup_idAdapter.encode(it) })
        val sheet_idAdapter = database.remote_markupsAdapter.sheet_idAdapter
        bindString(3, sheet_id.let { sheet_idAdapter.encode(it) })
        val project_idAdapter = database.remote_markupsAdapter.project_idAdapter
        bindString(4, project_id.let { project_idAdapter.encode(it) })
        val api_eventAdapter = database.remote_markupsAdapter.api_eventAdapter
        bindString(5, api_event.let { api_eventAdapter.encode(it) })
        // The two Long columns are bound directly without an adapter.
        bindLong(6, api_user_id)
        bindLong(7, api_batch_number)
        // json_string is nullable and is stored as NULL when absent.
        bindString(8, json_string)
      }
      notifyQueries(527588525, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    /**
     * INSERT OR REPLACE makes SQLite delete any row that conflicts with this one and insert the
     * new values, so the same call serves both new and existing ids.
     */
    override fun insertOrReplace(
      id: UUID,
      markup_id: UUID,
      sheet_id: UUID,
      project_id: UUID,
      api_event: RemoteMarkup.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?
    ) {
      driver.execute(1123032356, """
          |INSERT OR REPLACE INTO remote_markups (
          |    id,
          |    markup_id,
          |    sheet_id,
          |    project_id,
          |    api_event,
          |    api_user_id,
          |    api_batch_number,
          |    json_string
          |)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 8) {
        val idAdapter = database.remote_markupsAdapter.idAdapter
        bindString(1, id.let { idAdapter.encode(it) })
        val markup_idAdapter = database.remote_markupsAdapter.markup_idAdapter
        bindString(2, markup_id.let { markup_idAdapter.encode(it) })
        val sheet_idAdapter = database.remote_markupsAdapter.sheet_idAdapter
        bindString(3, sheet_id.let { sheet_idAdapter.encode(it) })
        val project_idAdapter = database.remote_markupsAdapter.project_idAdapter
        bindString(4, project_id.let { project_idAdapter.encode(it) })
        val api_eventAdapter = database.remote_markupsAdapter.api_eventAdapter
        bindString(5, api_event.let { api_eventAdapter.encode(it) })
        bindLong(6, api_user_id)
        bindLong(7, api_batch_number)
        bindString(8, json_string)
      }
      notifyQueries(1123032356, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    /**
     * Cursor indexes follow the table's column order because the SQL uses SELECT *; columns 0 to 6
     * are read with !!, so a NULL in any of them throws, and only json_string may come back null.
     */
    fun <T : Any> selectById(id: UUID, mapper: (
      id: UUID,
      markup_id: UUID,
      sheet_id: UUID,
      project_id: UUID,
      api_event: RemoteMarkup.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?
    ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
      mapper(
        database.remote_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
        database.remote_markupsAdapter.markup_idAdapter.decode(cursor.getString(1)!!),
        database.remote_markupsAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
        database.remote_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        database.remote_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
        cursor.getLong(5)!!,
        cursor.getLong(6)!!,
        cursor.getString(7)
      )
    }

    /**
     * Returns the row with the smallest api_batch_number, or no row when the table is empty; among
     * rows with equal batch numbers the order is undefined. It registers in the selectTopApiCall
     * list, so any write re-notifies its listeners.
     */
    fun <T : Any> selectTopApiCall(mapper: (
      id: UUID,
      markup_id: UUID,
      sheet_id: UUID,
      project_id: UUID,
      api_event: RemoteMarkup.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?
    ) -> T): Query<T> = Query(-436000877, selectTopApiCall, driver, "RemoteMarkups.sq", "selectTopApiCall", """
    |SELECT *
    |FROM remote_markups
    |ORDER BY api_batch_number
    |LIMIT 1
    """.trimMargin()) { cursor ->
      mapper(
        database.remote_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
        database.remote_markupsAdapter.markup_idAdapter.decode(cursor.getString(1)!!),
        database.remote_markupsAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
        database.remote_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        database.remote_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
        cursor.getLong(5)!!,
        cursor.getLong(6)!!,
        cursor.getString(7)
      )
    }

    /**
     * The id comes last because the WHERE placeholder is the eighth one; an id that matches no row
     * changes nothing and raises no error, yet listeners are still notified.
     */
    override fun update(
      markup_id: UUID,
      sheet_id: UUID,
      project_id: UUID,
      api_event: RemoteMarkup.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?,
      id: UUID
    ) {
      // Every column except id is overwritten, so callers must pass the current values of fields
      // they do not mean to change.
      driver.execute(872534717, """
          |UPDATE remote_markups
          |SET
          |    markup_id = ?,
          |    sheet_id = ?,
          |    project_id = ?,
          |    api_event = ?,
          |    api_user_id = ?,
          |    api_batch_number = ?,
          |    json_string = ?
          |WHERE id = ?
          """.trimMargin(), 8) {
        val markup_idAdapter = database.remote_markupsAdapter.markup_idAdapter
        bindString(1, markup_id.let { markup_idAdapter.encode(it) })
        val sheet_idAdapter = database.remote_markupsAdapter.sheet_idAdapter
        bindString(2, sheet_id.let { sheet_idAdapter.encode(it) })
        val project_idAdapter = database.remote_markupsAdapter.project_idAdapter
        bindString(3, project_id.let { project_idAdapter.encode(it) })
        val api_eventAdapter = database.remote_markupsAdapter.api_eventAdapter
        bindString(4, api_event.let { api_eventAdapter.encode(it) })
        bindLong(5, api_user_id)
        bindLong(6, api_batch_number)
        bindString(7, json_string)
        val idAdapter = database.remote_markupsAdapter.idAdapter
        bindString(8, id.let { idAdapter.encode(it) })
      }
      notifyQueries(872534717, {database.remoteMarkupsQueries.selectById + database.remoteMarkupsQueries.selectTopApiCall + database.remoteMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteMarkupsQueries.countPersistedCallsAvailableForSheet + database.remoteMarkupsQueries.selectAll})
    }

    /**
     * Wraps each decoded row in Remote_markups; the lambda names its first value id_ so that it
     * does not shadow the id argument.
     */
    override fun selectById(id: UUID): Query<Remote_markups> = selectById(id) { id_, markup_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
      Remote_markups(
        id_,
        markup_id,
        sheet_id,
        project_id,
        api_event,
        api_user_id,
        api_batch_number,
        json_string
      )
    }

    override fun selectTopApiCall(): Query<Remote_markups> = selectTopApiCall { id, markup_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
      Remote_markups(
        id,
        markup_id,
        sheet_id,
        project_id,
        api_event,
        api_user_id,
        api_batch_number,
        json_string
      )
    }

    /**
     * Keeps the id and binds it again on every execute, so a re-run after a notification reads the
     * current table state for the same id. Passing selectById to the Query constructor registers
     * it where writes notify.
     */
    internal inner class SelectByIdQuery<out T : Any>(
      public val id: UUID,
      mapper: (SqlCursor) -> T
    ) : Query<T>(selectById, mapper) {
      override fun execute(): SqlCursor = driver.executeQuery(-1807767838, """
          |SELECT *
          |FROM remote_markups
          |WHERE id = ?
          """.trimMargin(), 1) {
        val idAdapter = database.remote_markupsAdapter.idAdapter
        bindString(1, id.let { idAdapter.encode(it) })
      }

      /**
       * Label used when the query is printed or logged.
       */
      override fun toString(): String = "RemoteMarkups.sq:selectById"
    }

    /**
     * Counting query for one markup_id, registered in the countPersistedApiCallsForLocalModelId
     * list so writes notify it.
     */
    internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
      public val markup_id: UUID,
      mapper: (SqlCursor) -> T
    ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
      override fun execute(): SqlCursor = driver.executeQuery(257964047,
          """
          |SELECT COUNT(*) AS count
          |FROM remote_markups
          |WHERE markup_id = ?
          """.trimMargin(), 1) {
        val markup_idAdapter = database.remote_markupsAdapter.markup_idAdapter
        bindString(1, markup_id.let { markup_idAdapter.encode(it) })
      }

      override fun toString(): String = "RemoteMarkups.sq:countPersistedApiCallsForLocalModelId"
    }

    /**
     * Counting query for one sheet_id, registered in the countPersistedCallsAvailableForSheet
     * list; like the markup count it returns 0 rather than no row when nothing matches.
     */
    internal inner class CountPersistedCallsAvailableForSheetQuery<out T : Any>(
      public val sheet_id: UUID,
      mapper: (SqlCursor) -> T
    ) : Query<T>(countPersistedCallsAvailableForSheet, mapper) {
      override fun execute(): SqlCursor = driver.executeQuery(609656802,
          """
          |SELECT COUNT(*) AS count
          |FROM remote_markups
          |WHERE sheet_id = ?
          """.trimMargin(), 1) {
        val sheet_idAdapter = database.remote_markupsAdapter.sheet_idAdapter
        // The sheet id is encoded with the same adapter used on insert, so the stored and compared
        // strings have the same form.
        bindString(1, sheet_id.let { sheet_idAdapter.encode(it) })
      }

      override fun toString(): String = "RemoteMarkups.sq:countPersistedCallsAvailableForSheet"
    }
}
