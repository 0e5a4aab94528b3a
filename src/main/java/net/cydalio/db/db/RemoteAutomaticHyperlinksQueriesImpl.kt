/*
 * Gives typed read and write access to the remote_automatic_hyperlinks table through an SqlDriver,
 * with UUID and ApiEvent columns converted to and from strings by the database's column adapters.
 * Reads return Query objects: selectTopApiCall builds one from a static SQL string, while
 * selectById and the two counts use inner Query subclasses that carry their bound argument and
 * re-run their SQL whenever executed. Each Query joins one of the copy-on-write listener lists
 * held here. Every write runs its statement and then passes all five lists to notifyQueries, so
 * any observed query on this table is refreshed after any insert, update or delete.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteAutomaticHyperlinksQueries
import net.cydalio.db.local.Remote_automatic_hyperlinks
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import java.util.UUID

/**
 * Extends TransacterImpl so that writes can notify listeners and take part in transactions opened
 * on this same driver.
 */
internal class RemoteAutomaticHyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteAutomaticHyperlinksQueries {
  /**
   * Listener lists keyed by query name; a Query built over one of these lists adds itself while it
   * has listeners, and every write below notifies all five.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedCallsAvailableForSheet: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor columns are read by position in the order id, automatic_hyperlink_id, project_id,
   * api_event, api_user_id, api_batch_number, so this relies on SELECT * returning the table's
   * columns in that order; a NULL in any column throws at the !! assertion.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    UUID,
    UUID,
    RemoteAutomaticHyperlink.ApiEvent,
    Long,
    Long
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_automatic_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_automatic_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_automatic_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  /**
   * Default mapper that packs the six decoded columns into the generated
   * Remote_automatic_hyperlinks row type, in the same positional order.
   */
  override fun selectById(id: UUID): Query<Remote_automatic_hyperlinks> = selectById(id) { id_,
      automatic_hyperlink_id, project_id, api_event, api_user_id, api_batch_number ->
    Remote_automatic_hyperlinks(
      id_,
      automatic_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number
    )
  }

  /**
   * Returns the row with the lowest api_batch_number because the sort is ascending with LIMIT 1;
   * for batches 3, 1 and 2 it yields the batch-1 row. The order between rows sharing the lowest
   * batch is left to SQLite, and an empty table gives no row.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    UUID,
    UUID,
    RemoteAutomaticHyperlink.ApiEvent,
    Long,
    Long
  ) -> T): Query<T> = Query(1_236_555_936, selectTopApiCall, driver, "RemoteAutomaticHyperlinks.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_automatic_hyperlinks
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_automatic_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_automatic_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_automatic_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  override fun selectTopApiCall(): Query<Remote_automatic_hyperlinks> = selectTopApiCall { id_,
      automatic_hyperlink_id, project_id, api_event, api_user_id, api_batch_number ->
    Remote_automatic_hyperlinks(
      id_,
      automatic_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! cannot fail, and the result is 0 when no
   * remote row references the given automatic_hyperlink_id.
   */
  override fun countPersistedApiCallsForLocalModelId(automatic_hyperlink_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(automatic_hyperlink_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts only remote rows whose automatic_hyperlink_id matches an automatic_hyperlink row on the
   * given sheet; remote rows with no matching automatic_hyperlink row are never counted.
   */
  override fun countPersistedCallsAvailableForSheet(sheet_id: UUID): Query<Long> =
      CountPersistedCallsAvailableForSheetQuery(sheet_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun insert(
    id: UUID,
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long
  ) {
    // The numeric identifier lets the driver cache the prepared statement, and the same number is
    // passed to notifyQueries. Any table constraint conflict makes this plain INSERT fail instead
    // of replacing a row.
    driver.execute(55_446_010, """
    |INSERT INTO remote_automatic_hyperlinks (
    |    id,
    |    automatic_hyperlink_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      // Bind indexes are 1-based and follow the column list of the INSERT, with each UUID and the
      // ApiEvent encoded to a string by its adapter.
      bindString(1, database.remote_automatic_hyperlinksAdapter.idAdapter.encode(id))
      bindString(2,
          database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.encode(automatic_hyperlink_id))
      bindString(3, database.remote_automatic_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(4, database.remote_automatic_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
    }
    // Inside an open transaction TransacterImpl defers this notification until the transaction
    // commits; outside one, the listeners are notified right away.
    notifyQueries(55_446_010) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  override fun insertOrReplace(
    id: UUID,
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long
  ) {
    // SQLite's OR REPLACE deletes any existing row that conflicts on a unique key and then
    // inserts, so rerunning this with the same id overwrites that row.
    driver.execute(-1_593_960_841, """
    |INSERT OR REPLACE INTO remote_automatic_hyperlinks (
    |    id,
    |    automatic_hyperlink_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, database.remote_automatic_hyperlinksAdapter.idAdapter.encode(id))
      bindString(2,
          database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.encode(automatic_hyperlink_id))
      bindString(3, database.remote_automatic_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(4, database.remote_automatic_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
    }
    notifyQueries(-1_593_960_841) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  override fun deleteAll() {
    // Takes no parameters and clears every row, so no binder block is given.
    driver.execute(-1_744_503_531, """DELETE FROM remote_automatic_hyperlinks""", 0)
    notifyQueries(-1_744_503_531) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)" and the SQL
    // text changes with the collection size.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps the driver from caching this statement, because its text differs for
    // each collection size.
    driver.execute(null, """
    |DELETE
    |FROM remote_automatic_hyperlinks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholder n is filled from the element at index n - 1, since SQL parameters start at 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_automatic_hyperlinksAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-1_429_367_467) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  override fun update(
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    id: UUID
  ) {
    // The id is bound last, at index 6, to match its place in the WHERE clause; an id with no row
    // updates nothing, but listeners are still notified.
    driver.execute(400_392_202, """
    |UPDATE remote_automatic_hyperlinks
    |SET
    |    automatic_hyperlink_id = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?
    |WHERE id = ?
    """.trimMargin(), 6) {
      bindString(1,
          database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.encode(automatic_hyperlink_id))
      bindString(2, database.remote_automatic_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.remote_automatic_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(4, api_user_id)
      bindLong(5, api_batch_number)
      bindString(6, database.remote_automatic_hyperlinksAdapter.idAdapter.encode(id))
    }
    notifyQueries(400_392_202) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every remote row that belongs to the project in one statement.
    driver.execute(-785_266_959, """
        |DELETE
        |FROM remote_automatic_hyperlinks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_automatic_hyperlinksAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-785_266_959) {
      database.remoteAutomaticHyperlinksQueries.selectById +
          database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.remoteAutomaticHyperlinksQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAutomaticHyperlinksQueries.selectAll +
          database.remoteAutomaticHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Inner class so execute can reach the enclosing driver and adapters; it keeps the id so that
   * each rerun after a notification binds it again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1_665_538_641, """
    |SELECT *
    |FROM remote_automatic_hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_automatic_hyperlinksAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteAutomaticHyperlinks.sq:selectById"
  }

  /**
   * Holds the automatic_hyperlink_id and rebinds it on each execute, so a notified listener gets a
   * fresh count.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val automatic_hyperlink_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(30_548_258, """
    |SELECT COUNT(*) AS count
    |FROM remote_automatic_hyperlinks
    |WHERE automatic_hyperlink_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_automatic_hyperlinksAdapter.automatic_hyperlink_idAdapter.encode(automatic_hyperlink_id))
    }

    override fun toString(): String = "RemoteAutomaticHyperlinks.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * sheet_id is not a column of remote_automatic_hyperlinks, so it is encoded with the
   * automatic_hyperlink table's adapter rather than this table's.
   */
  internal inner class CountPersistedCallsAvailableForSheetQuery<out T : Any>(
    val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedCallsAvailableForSheet, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1_337_341_841, """
    |SELECT COUNT(*) AS count
    |FROM remote_automatic_hyperlinks
    |    INNER JOIN automatic_hyperlink
    |        ON remote_automatic_hyperlinks.automatic_hyperlink_id = automatic_hyperlink.id
    |WHERE automatic_hyperlink.sheet_id = ?
    """.trimMargin(), 1) {
      // sheet_id is a column of the joined automatic_hyperlink table
      bindString(1, database.automatic_hyperlinkAdapter.sheet_idAdapter.encode(sheet_id))
    }

    /**
     * Labels the query by source file and query name, matching the name given to selectTopApiCall.
     */
    override fun toString(): String = "RemoteAutomaticHyperlinks.sq:countPersistedCallsAvailableForSheet"
  }
}
