/*
 * Reads and writes the remote_bubble_markups table through a SqlDriver, converting UUID and
 * ApiEvent values to and from stored strings with the database's remote_bubble_markupsAdapter.
 * Each read method builds a Query that registers in one of the listener lists held here. Each
 * write runs its SQL and then notifies the same five lists, so live queries run again against the
 * changed table. Queries that take an argument are inner classes that keep that argument and bind
 * it again every time they execute. Generic overloads hand the eight columns, in table order, to a
 * caller's mapper, and the plain overloads build Remote_bubble_markups rows from them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteBubbleMarkupsQueries
import net.cydalio.db.local.Remote_bubble_markups
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

/**
 * Uses TransacterImpl for notifyQueries and createArguments, and reaches the column adapters and
 * the other listener lists through database.
 */
internal class RemoteBubbleMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteBubbleMarkupsQueries {
  /**
   * Receives notifications from every write in this class, together with the four lists below.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live SelectByIdQuery instances, which register themselves here through their Query
   * superclass.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Read the list names as they stand. The project count below registers in
   * countPersistedApiCallsForProject, not here, so each count query re-runs only when its own list
   * is notified.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> =
      copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * The mapper reads cursor columns by position (0 = id, 7 = json_string), so it depends on SELECT
   * * returning the columns in table order. Columns 0 to 6 use !!, so a NULL there throws; only
   * json_string may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_bubble_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_bubble_markupsAdapter.bubble_idAdapter.decode(cursor.getString(2)!!),
      database.remote_bubble_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_bubble_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Each result row holds the eight values exactly as the generic overload decoded them.
   */
  public override fun selectById(id: UUID): Query<Remote_bubble_markups> = selectById(id) { id_,
      bubble_markup_id, bubble_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_bubble_markups(
      id_,
      bubble_markup_id,
      bubble_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * This query has no arguments, so it is built directly instead of through an inner class. Of the
   * rows whose bubble_id is absent from remote_bubbles, it returns the one with the lowest
   * api_batch_number. For example, with batches 5 and 2 left, it returns batch 2. The result is
   * empty when no row qualifies. Equal batch numbers are not ordered further.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-1806705881, selectTopApiCall, driver, "RemoteBubbleMarkups.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_bubble_markups
  |WHERE bubble_id NOT IN (SELECT bubble_id FROM remote_bubbles)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin(), { cursor ->
    mapper(
      database.remote_bubble_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_bubble_markupsAdapter.bubble_idAdapter.decode(cursor.getString(2)!!),
      database.remote_bubble_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_bubble_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  })

  /**
   * Any insert or delete below notifies the selectTopApiCall list, so a live instance of this
   * query recomputes which row is next.
   */
  public override fun selectTopApiCall(): Query<Remote_bubble_markups> = selectTopApiCall { id_,
      bubble_markup_id, bubble_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_bubble_markups(
      id_,
      bubble_markup_id,
      bubble_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! cannot fail. When nothing matches, the
   * result is 0.
   */
  public override fun countPersistedApiCallsForLocalModelId(bubble_markup_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(bubble_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The argument is bound against the project_id column, as the query class below shows.
   */
  public override fun countPersistedApiCallsForProject(bubble_markup_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(bubble_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A plain INSERT. If the row breaks a constraint of the table, SQLite raises an error, nothing
   * is written, and notifyQueries is not reached.
   */
  public override fun insert(
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Bind indexes are 1-based and follow the column list. Each UUID and the enum are turned into
    // text by the same adapters that decode them on read, so changing an adapter changes the
    // stored format for reads too.
    driver.execute(2001385793, """
        |INSERT INTO remote_bubble_markups (
        |    id,
        |    bubble_markup_id,
        |    bubble_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_bubble_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.encode(bubble_markup_id))
          bindString(3, database.remote_bubble_markupsAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(4, database.remote_bubble_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_bubble_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    // Notification runs only after execute succeeds, so listeners re-query data that includes this
    // row. Inside a transaction, TransacterImpl holds the notification until the transaction
    // completes.
    notifyQueries(2001385793, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * Unlike insert, a conflict with an existing row does not fail: SQLite deletes the conflicting
   * row and then writes this one.
   */
  public override fun insertOrReplace(
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-583751920, """
        |INSERT OR REPLACE INTO remote_bubble_markups (
        |    id,
        |    bubble_markup_id,
        |    bubble_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_bubble_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.encode(bubble_markup_id))
          bindString(3, database.remote_bubble_markupsAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(4, database.remote_bubble_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_bubble_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(-583751920, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * id comes last because it binds to the WHERE placeholder, which is index 8. If no row has that
   * id, nothing changes, but the lists are still notified.
   */
  public override fun update(
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Every non-key column is overwritten, so a caller changing one field must pass the current
    // values of all the others.
    driver.execute(-1948635311, """
        |UPDATE remote_bubble_markups
        |SET
        |    bubble_markup_id = ?,
        |    bubble_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.encode(bubble_markup_id))
          bindString(2, database.remote_bubble_markupsAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(3, database.remote_bubble_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_bubble_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          // The key is encoded with idAdapter, the same adapter insert uses, so the text matches
          // the stored id.
          bindString(8, database.remote_bubble_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1948635311, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * Removes every markup row of the project in one statement. A project with no rows still causes
   * a notification.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-637102774, """
        |DELETE
        |FROM remote_bubble_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_bubble_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-637102774, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * Binds each id to its own placeholder. For example, three ids produce IN (?, ?, ?) with
   * bindings at 1, 2 and 3.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the parenthesised placeholder list whose length matches id.size, the
    // same count passed to execute.
    val idIndexes = createArguments(count = id.size)
    // No statement identifier: the SQL text changes with the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM remote_bubble_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // index + 1 converts the zero-based position in the collection to SQLite's one-based bind
      // index.
      id.forEachIndexed { index, id_ ->
      bindString(index + 1, database.remote_bubble_markupsAdapter.idAdapter.encode(id_))
    }
    }
    // Notification still uses a fixed identifier even though execute got none.
    notifyQueries(1838045806, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * Takes no arguments, so the parameter count is 0 and no binder is passed.
   */
  public override fun deleteAll() {
    driver.execute(573977710, """DELETE FROM remote_bubble_markups""", 0)
    notifyQueries(573977710, {database.remoteBubbleMarkupsQueries.selectTopApiCall +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteBubbleMarkupsQueries.selectAll +
        database.remoteBubbleMarkupsQueries.countPersistedApiCallsForProject +
        database.remoteBubbleMarkupsQueries.selectById})
  }

  /**
   * Passing selectById to the Query superclass registers each instance in that list, which is how
   * writes reach it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The same stored id is bound again on every execute, so a re-run after a notification looks
     * up the same row. It yields at most one row if id is unique.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1487903094, """
    |SELECT *
    |FROM remote_bubble_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_bubble_markupsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteBubbleMarkups.sq:selectById"
  }

  /**
   * Counts the rows that share one bubble_markup_id. Every write in this class notifies its list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val bubble_markup_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The argument is encoded with bubble_markup_idAdapter to match the stored column text.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-815707909, """
    |SELECT COUNT(*) AS count
    |FROM remote_bubble_markups
    |WHERE bubble_markup_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_bubble_markupsAdapter.bubble_markup_idAdapter.encode(bubble_markup_id))
    }

    public override fun toString(): String =
        "RemoteBubbleMarkups.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Registered in the countPersistedApiCallsForProject list, so it re-runs only when that list is
   * notified; the value it was built with is matched against the project_id column.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val bubble_markup_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(807766295, """
    |SELECT COUNT(*) AS count
    |FROM remote_bubble_markups
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // The value is encoded with project_idAdapter because it is compared with the project_id
      // column.
      bindString(1, database.remote_bubble_markupsAdapter.project_idAdapter.encode(bubble_markup_id))
    }

    public override fun toString(): String =
        "RemoteBubbleMarkups.sq:countPersistedApiCallsForProject"
  }
}
