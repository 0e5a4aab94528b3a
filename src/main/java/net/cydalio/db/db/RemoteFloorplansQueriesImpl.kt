/*
 * Provides SQLite reads and writes for the remote_floorplans table through a SqlDelight driver.
 * Reads are returned as Query objects, and their mappers decode each cursor row through the
 * database's column adapters back into UUID and ApiEvent values. Writes encode values with the
 * same adapters before binding, so stored text and query arguments match. After each write, the
 * code notifies four listener lists, so any live Query registered in one of them learns that its
 * results may be stale.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteFloorplansQueries
import net.cydalio.db.local.Remote_floorplans
import net.cydalio.models.remoteModels.RemoteFloorplan
import java.util.UUID

internal class RemoteFloorplansQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFloorplansQueries {
  /**
   * Listener lists that writes pass to notifyQueries; a Query created with one of these lists is
   * notified when the table changes. No query in this class is created with selectAll, but every
   * write still notifies it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Generic reader that lets callers build any type from a row. Columns are read by position, so
   * the mapper's order must match the table's column order.
   */
  fun <T : Any> selectById(
    id: UUID,
    mapper: (
      id: UUID,
      floorplan_id: UUID,
      project_id: UUID,
      api_event: RemoteFloorplan.ApiEvent,
      api_user_id: Long,
      api_batch_number: Long,
      json_string: String?
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_floorplansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_floorplansAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
      database.remote_floorplansAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_floorplansAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Maps each row straight into the Remote_floorplans row type. The lambda names its first
   * argument id_ so it does not shadow the id parameter.
   */
  override fun selectById(id: UUID): Query<Remote_floorplans> = selectById(id) { id_, floorplan_id,
      project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_floorplans(
      id_,
      floorplan_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns the row with the lowest api_batch_number. For example, with batch numbers 5, 2 and 9
   * it yields the row with 2. Rows that share the lowest number come back in no defined order, and
   * an empty table yields no row.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1_798_427_600, selectTopApiCall, driver, "RemoteFloorplans.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_floorplans
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_floorplansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_floorplansAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
      database.remote_floorplansAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_floorplansAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  override fun selectTopApiCall(): Query<Remote_floorplans> = selectTopApiCall { id, floorplan_id,
      project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_floorplans(
      id,
      floorplan_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always produces exactly one row, so reading column 0 with !! is safe even when no row
   * matches; in that case the result is 0.
   */
  override fun countPersistedApiCallsForLocalModelId(floorplan_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(floorplan_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteAll() {
    // Each write uses the same integer in execute and in notifyQueries, and that integer differs
    // from one statement to the next.
    driver.execute(-151603227, """DELETE FROM remote_floorplans""", 0)
    notifyQueries(-151603227) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-547114559, """
    |DELETE
    |FROM remote_floorplans
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_floorplansAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-547114559) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  /**
   * Removes every row whose id appears in the collection. Ids that match no row are ignored.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, for example (?, ?, ?) for three ids, so the number of bind
    // slots equals id.size.
    val idIndexes = createArguments(count = id.size)
    // The SQL text changes with the number of ids, so no fixed statement identifier is passed
    // here, unlike the other writes.
    driver.execute(null, """
    |DELETE
    |FROM remote_floorplans
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binding indexes start at 1, so the element at list index 0 goes to placeholder 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_floorplansAdapter.idAdapter.encode(id_))
        }
    }
    notifyQueries(339467301) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  /**
   * Plain INSERT. If a row conflicts with a uniqueness constraint, the driver raises an error and
   * nothing is replaced.
   */
  override fun insert(
    id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(1_998_766_378, """
        |INSERT INTO remote_floorplans (
        |    id,
        |    floorplan_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_floorplansAdapter.idAdapter.encode(id))
          bindString(2, database.remote_floorplansAdapter.floorplan_idAdapter.encode(floorplan_id))
          bindString(3, database.remote_floorplansAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_floorplansAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(1_998_766_378) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  /**
   * Uses the same column list and bindings as insert. The difference is that on a uniqueness
   * conflict, SQLite removes the conflicting row and stores this one.
   */
  override fun insertOrReplace(
    id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-1_991_477_945, """
        |INSERT OR REPLACE INTO remote_floorplans (
        |    id,
        |    floorplan_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_floorplansAdapter.idAdapter.encode(id))
          bindString(2, database.remote_floorplansAdapter.floorplan_idAdapter.encode(floorplan_id))
          bindString(3, database.remote_floorplansAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_floorplansAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(-1_991_477_945) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  /**
   * Parameters are ordered with id last to mirror the statement's placeholders, where id fills the
   * WHERE slot at index 7. If no row has this id, nothing changes and no error is raised.
   */
  override fun update(
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-1_951_254_726, """
        |UPDATE remote_floorplans
        |SET
        |    floorplan_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_floorplansAdapter.floorplan_idAdapter.encode(floorplan_id))
          bindString(2, database.remote_floorplansAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_floorplansAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          // id is encoded with the same adapter used at insert time, so the WHERE comparison
          // matches the stored text.
          bindString(7, database.remote_floorplansAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1_951_254_726) { database.remoteFloorplansQueries.selectAll +
        database.remoteFloorplansQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFloorplansQueries.selectById +
        database.remoteFloorplansQueries.selectTopApiCall }
  }

  /**
   * An inner class, so each execution reaches the enclosing driver and adapters. Passing
   * selectById to the Query constructor ties this query to the list that every write notifies.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    @SuppressWarnings("unused")
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs again each time the query is executed and rebinds id, so a re-run after a notification
     * sees current data.
     */
    override fun execute(): SqlCursor = driver.executeQuery(469_730_527, """
    |SELECT *
    |FROM remote_floorplans
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_floorplansAdapter.idAdapter.encode(id))
    }

    /**
     * A fixed label naming the source file and query, independent of the bound id.
     */
    override fun toString(): String = "RemoteFloorplans.sq:selectById"
  }

  /**
   * Counts the rows stored for one floorplan_id. Like SelectByIdQuery, it registers in its own
   * listener list so that writes refresh it.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    @SuppressWarnings("unused")
    public val floorplan_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(439_518_194, """
    |SELECT COUNT(*) AS count
    |FROM remote_floorplans
    |WHERE floorplan_id = ?
    """.trimMargin(), 1) {
      // floorplan_id goes through floorplan_idAdapter, the same adapter used on insert and update,
      // so the bound value matches the stored text.
      bindString(1, database.remote_floorplansAdapter.floorplan_idAdapter.encode(floorplan_id))
    }

    override fun toString(): String = "RemoteFloorplans.sq:countPersistedApiCallsForLocalModelId"
  }
}
