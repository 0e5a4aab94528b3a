/*
 * Stores and reads the remote_locations rows through a SqlDriver, with UUID and ApiEvent values
 * turned into strings by the adapters on database.remote_locationsAdapter. They are encoded when
 * bound and decoded when read back. Reads return Query objects that sit in one of four listener
 * lists. Every write runs its SQL and then calls notifyQueries with a merged set of lists, so
 * observers re-run against the changed table. That set includes the selectTopApiCall lists of
 * remoteRfisQueries and remoteTasksQueries, because their results can depend on this table too.
 * Read mappers use fixed cursor positions, so the column order of SELECT * must match the mappers.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteLocationsQueries
import net.cydalio.db.local.Remote_locations
import net.cydalio.models.remoteModels.RemoteLocation
import java.util.UUID

/**
 * Takes its adapters and its sibling query objects from database. It runs statements and
 * transactions through driver.
 */
internal class RemoteLocationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteLocationsQueries {
  /**
   * Listener list for selectAll queries. Every write method below includes it in its notification.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * One list is shared by every SelectByIdQuery, whatever its id. A write to any row therefore
   * notifies all of them, not only the ones whose row changed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for selectTopApiCall queries.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for countPersistedApiCallsForLocalModelId queries, shared by all location_id
   * values.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position: 0 project_id, 1 api_user_id, 2 api_batch_number, 3 json_string, 4
   * id, 5 location_id, 6 api_event. The !! assertions mean a null in any column except json_string
   * throws. json_string is passed on as nullable.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_locationsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_locationsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_locationsAdapter.location_idAdapter.decode(cursor.getString(5)!!),
      database.remote_locationsAdapter.api_eventAdapter.decode(cursor.getString(6)!!)
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the id argument. It only assembles a
   * Remote_locations value from the decoded columns.
   */
  override fun selectById(id: UUID): Query<Remote_locations> = selectById(id) { project_id,
      api_user_id, api_batch_number, json_string, id_, location_id, api_event ->
    Remote_locations(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      location_id,
      api_event
    )
  }

  /**
   * Takes no arguments, so a plain Query with fixed SQL is enough. The subquery drops rows whose
   * project_id appears in remote_projects. Among the rest, the smallest api_batch_number wins, and
   * LIMIT 1 yields at most one row. With batches 5 and 3 left, the row with 3 is returned; an
   * empty result gives no row.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  ) -> T): Query<T> = Query(-1619208858, selectTopApiCall, driver, "RemoteLocations.sq",
      "selectTopApiCall",
      "SELECT *\nFROM remote_locations\nWHERE project_id NOT IN (SELECT project_id FROM remote_projects)\nORDER BY api_batch_number\nLIMIT 1"
      ) { cursor ->
    mapper(
      database.remote_locationsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_locationsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_locationsAdapter.location_idAdapter.decode(cursor.getString(5)!!),
      database.remote_locationsAdapter.api_eventAdapter.decode(cursor.getString(6)!!)
    )
  }

  override fun selectTopApiCall(): Query<Remote_locations> = selectTopApiCall { project_id,
      api_user_id, api_batch_number, json_string, id, location_id, api_event ->
    Remote_locations(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      location_id,
      api_event
    )
  }

  /**
   * COUNT(*) always yields exactly one row, 0 when no location_id matches, so the !! on column 0
   * cannot meet a null.
   */
  override fun countPersistedApiCallsForLocalModelId(location_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(location_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Runs a plain INSERT, so a row that clashes with a uniqueness rule on the table makes the
   * driver raise an error instead of overwriting.
   */
  override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  ) {
    driver.execute(-1541364160, """
        |INSERT INTO remote_locations (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    location_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          // Bind positions are 1-based and follow the column list in the SQL text. UUIDs and the
          // event go through their adapters, and the longs and nullable string are bound directly.
          bindString(1, database.remote_locationsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_locationsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_locationsAdapter.location_idAdapter.encode(location_id))
          bindString(7, database.remote_locationsAdapter.api_eventAdapter.encode(api_event))
        }
    // Runs only after execute returns, so observers re-query data that already holds the new row.
    // The + chain merges the lists into one collection to notify.
    notifyQueries(-1541364160) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * SQLite's INSERT OR REPLACE removes any row that clashes on a unique or primary key, then
   * inserts this one. Callers get an upsert without a separate existence check.
   */
  override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  ) {
    driver.execute(1500506353, """
        |INSERT OR REPLACE INTO remote_locations (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    location_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_locationsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_locationsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_locationsAdapter.location_idAdapter.encode(location_id))
          bindString(7, database.remote_locationsAdapter.api_eventAdapter.encode(api_event))
        }
    notifyQueries(1500506353) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * id comes last because it fills the WHERE placeholder at position 7, so the id of a row is
   * never changed here. If no row has that id, nothing is updated, but the lists are still
   * notified.
   */
  override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent,
    id: UUID
  ) {
    driver.execute(-1196417968, """
        |UPDATE remote_locations
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    location_id = ?,
        |    api_event = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_locationsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_locationsAdapter.location_idAdapter.encode(location_id))
          bindString(6, database.remote_locationsAdapter.api_eventAdapter.encode(api_event))
          bindString(7, database.remote_locationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1196417968) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per element, such as three for three ids. The SQL
    // text changes with the collection size, so execute is given a null identifier instead of a
    // fixed one, keeping statements of different sizes from sharing one cached identifier.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
        |DELETE
        |FROM remote_locations
        |WHERE id IN $idIndexes
        """.trimMargin(), id.size) {
      // Binds each id to the placeholder at index + 1, matching the 1-based order built by
      // createArguments.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_locationsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification uses a fixed identifier even though the statement itself had none.
    notifyQueries(1756345551) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every row of the given project in one statement, whatever its batch or event.
    driver.execute(880337643, """
        |DELETE
        |FROM remote_locations
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_locationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(880337643) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  override fun deleteAll() {
    // The statement has no placeholders, so the parameter count is 0 and no binder is given.
    driver.execute(-1258507505, """DELETE FROM remote_locations""", 0)
    notifyQueries(-1258507505) {
      database.remoteRfisQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectTopApiCall +
          database.remoteLocationsQueries.selectById +
          database.remoteLocationsQueries.selectAll +
          database.remoteTasksQueries.selectTopApiCall +
          database.remoteLocationsQueries.countPersistedApiCallsForLocalModelId
    }
  }

  /**
   * Keeps id so that each execute, including the re-runs triggered by notifications, binds it
   * again and reads the current row.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(515436277, """
    |SELECT *
    |FROM remote_locations
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_locationsAdapter.idAdapter.encode(id))
    }

    /**
     * Label of the form file name and query name, used when the query is printed.
     */
    override fun toString(): String = "RemoteLocations.sq:selectById"
  }

  /**
   * Keeps location_id for re-execution, like SelectByIdQuery. Registering in
   * countPersistedApiCallsForLocalModelId means any write to this table makes it recount.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val location_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1792900124, """
    |SELECT COUNT(*) AS count
    |FROM remote_locations
    |WHERE location_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_locationsAdapter.location_idAdapter.encode(location_id))
    }

    override fun toString(): String = "RemoteLocations.sq:countPersistedApiCallsForLocalModelId"
  }
}
