/*
 * Reads and writes rows of the remote_multi_hyperlinks table through a SqlDriver and maps each row
 * into a Remote_multi_hyperlinks value. The column adapters held by database turn UUIDs and
 * ApiEvent values into strings on the way in and back on the way out. Reads return Query objects
 * that can be run again on demand. Each write runs its SQL first and then calls notifyQueries with
 * the listener lists of this class and one list of remoteAttachmentMultiHyperlinksQueries, so
 * observers of those queries run again against the new data.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.RemoteMultiHyperlinksQueries
import net.cydalio.db.local.Remote_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

/**
 * Uses the driver for SQL and database for column adapters and the sibling query objects whose
 * lists the writes notify; TransacterImpl supplies notifyQueries and createArguments.
 */
internal class RemoteMultiHyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteMultiHyperlinksQueries {
  /**
   * Each list collects the Query objects of one statement that currently have listeners; the
   * writes below combine these lists to decide which queries to run again. Copy-on-write lists let
   * a notification walk a list while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForSheetId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position in the table's declared order, as returned by SELECT *.
   * Reordering the table's columns would shift these indexes. Each decode uses the matching column
   * adapter, and the non-null assertions assume every column but json_string is NOT NULL.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteMultiHyperlink.ApiEvent,
    Long,
    Long,
    String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_multi_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
      database.remote_multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_multi_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Shares the column order and decoding of selectById. Here the query is a plain Query over a
   * fixed SQL text, because the statement takes no argument.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteMultiHyperlink.ApiEvent,
    Long,
    Long,
    String?
  ) -> T): Query<T> = Query(1256907950, selectTopApiCall, driver, "RemoteMultiHyperlinks.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_multi_hyperlinks
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_multi_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
      database.remote_multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_multi_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Passes the eight decoded columns straight into the Remote_multi_hyperlinks constructor in
   * column order; if no row has that id, the query yields nothing.
   */
  override fun selectById(id: UUID): Query<Remote_multi_hyperlinks> = selectById(id) { id_, multi_hyperlink_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_multi_hyperlinks(
      id_,
      multi_hyperlink_id,
      sheet_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns the row with the lowest api_batch_number, so with batch numbers 5, 2 and 9 it yields
   * the row with 2. Rows that share the lowest number come back in no set order, and an empty
   * table gives no row.
   */
  override fun selectTopApiCall(): Query<Remote_multi_hyperlinks> = selectTopApiCall { id, multi_hyperlink_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_multi_hyperlinks(
      id,
      multi_hyperlink_id,
      sheet_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the non-null assertion on column 0 holds; the
   * result is 0 when no row matches.
   */
  override fun countPersistedApiCallsForLocalModelId(multi_hyperlink_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(multi_hyperlink_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Works like the count above, but filters on sheet_id, which is encoded with sheet_idAdapter
   * before binding.
   */
  override fun countPersistedApiCallsForSheetId(sheet_id: UUID): Query<Long> =
      CountPersistedApiCallsForSheetIdQuery(sheet_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun insert(
    id: UUID,
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // Parameters are numbered from 1 and follow the column list, so the bind indexes below must
    // keep the same order as the columns named here.
    driver.execute(-1061965944, """
        |INSERT INTO remote_multi_hyperlinks (
        |    id,
        |    multi_hyperlink_id,
        |    sheet_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_multi_hyperlinksAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(3, database.remote_multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(4, database.remote_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          // A null json_string is bound as SQL NULL.
          bindString(8, json_string)
        }
    // Runs only after the insert has executed, so the queries it notifies see the new row.
    notifyQueries(-1061965944, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  override fun insertOrReplace(
    id: UUID,
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // INSERT OR REPLACE deletes any existing row that conflicts with a table constraint before it
    // inserts, where a plain insert would fail on that conflict.
    driver.execute(-69283671, """
        |INSERT OR REPLACE INTO remote_multi_hyperlinks (
        |    id,
        |    multi_hyperlink_id,
        |    sheet_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_multi_hyperlinksAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(3, database.remote_multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(4, database.remote_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(-69283671, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  override fun update(
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    // The id comes last in the parameter list because it fills the WHERE placeholder, which is the
    // eighth ? after the seven SET values. If no row has that id, nothing changes, but the same
    // queries are still notified.
    driver.execute(-717019752, """
        |UPDATE remote_multi_hyperlinks
        |SET
        |    multi_hyperlink_id = ?,
        |    sheet_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1,
              database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(2, database.remote_multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(3, database.remote_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          bindString(8, database.remote_multi_hyperlinksAdapter.idAdapter.encode(id))
        }
    notifyQueries(-717019752, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  override fun deleteAll() {
    // Takes no parameters, so the bind count is 0 and no binder block is passed.
    driver.execute(-272513849, """DELETE FROM remote_multi_hyperlinks""", 0)
    notifyQueries(-272513849, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give a three-placeholder IN list
    // that is bound at indexes 1 to 3 below.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one fixed
    // identifier cannot stand for every variant of this statement.
    driver.execute(null, """
    |DELETE
    |FROM remote_multi_hyperlinks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_multi_hyperlinksAdapter.idAdapter.encode(id_))
      }
    }
    // The write has a null identifier, but a fixed integer is still passed to notifyQueries.
    notifyQueries(108476551, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  /**
   * Removes every row of the given project at once; the binding uses project_idAdapter, the same
   * encoding the inserts use for that column.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-154354525, """
        |DELETE
        |FROM remote_multi_hyperlinks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-154354525, {database.remoteMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.selectById +
        database.remoteMultiHyperlinksQueries.selectTopApiCall +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForSheetId +
        database.remoteMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId})
  }

  /**
   * Keeps the id as a field so that each run of execute after a notification binds the same id
   * again. Passing selectById to the Query base class is what puts this query in that listener
   * list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs on every execute call, so a new cursor is produced each time the query is read or
     * refreshed.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1016468541, """
    |SELECT *
    |FROM remote_multi_hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_multi_hyperlinksAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteMultiHyperlinks.sq:selectById"
  }

  /**
   * Counts the rows whose multi_hyperlink_id matches the stored value, and is registered in
   * countPersistedApiCallsForLocalModelId so that writes refresh it.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val multi_hyperlink_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2075871700, """
    |SELECT COUNT(*) AS count
    |FROM remote_multi_hyperlinks
    |WHERE multi_hyperlink_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
    }

    override fun toString(): String = "RemoteMultiHyperlinks.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Same pattern as the count by multi_hyperlink_id, keyed by sheet_id and registered in
   * countPersistedApiCallsForSheetId.
   */
  internal inner class CountPersistedApiCallsForSheetIdQuery<out T : Any>(
    val sheet_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForSheetId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1614144607, """
    |SELECT COUNT(*) AS count
    |FROM remote_multi_hyperlinks
    |WHERE sheet_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }

    /**
     * Names the source file and statement so the query can be told apart in logs and debugging
     * output.
     */
    override fun toString(): String = "RemoteMultiHyperlinks.sq:countPersistedApiCallsForSheetId"
  }
}
