/*
 * Keeps queued RFI API calls in the remote_rfis table and reads them back through a SqlDriver,
 * converting UUID and enum columns to and from strings with the database's remote_rfisAdapter.
 * Each write runs one SQL statement and then calls notifyQueries with the four listener lists held
 * in the fields, so live queries over this table can re-run. Reads return Query objects whose SQL
 * runs only when the query is executed; each cursor row is decoded column by column into a caller
 * mapper or into Remote_rfis. selectTopApiCall returns the lowest-batch row whose project, and
 * whose location if set, are not yet in remote_projects or remote_locations.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteRfisQueries
import net.cydalio.db.local.Remote_rfis
import net.cydalio.models.remoteModels.RemoteRfi
import java.util.UUID

/**
 * Extends TransacterImpl, which provides notifyQueries and transactions; inside a transaction,
 * notifications are held until the transaction finishes.
 */
internal class RemoteRfisQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteRfisQueries {
  /**
   * Listener registry for selectAll queries; copyOnWriteList lets listeners be added or removed
   * while a notification is iterating the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry that each SelectByIdQuery joins, so writes can tell it to re-run.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry passed to the selectTopApiCall Query.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry that each CountPersistedApiCallsForLocalModelIdQuery joins.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one non-null row, so the !! holds; for example, three rows with
   * this rfi_id give 3, and none give 0.
   */
  public override fun countPersistedApiCallsForLocalModelId(rfi_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(rfi_id) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun deleteAll() {
    // The numeric identifier lets the driver cache the prepared statement; there are no arguments,
    // so the count is 0.
    driver.execute(-82059355, """DELETE FROM remote_rfis""", 0)
    // Every selection can change after a delete, so all four registries are notified.
    notifyQueries(-82059355, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, for example "(?, ?, ?)" for three ids, so the statement text
    // depends on the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text varies with the id count, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_rfis
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL parameters are 1-based, so the id at list index 0 is bound to parameter 1.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_rfisAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-1548348443, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1899685503, """
        |DELETE
        |FROM remote_rfis
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The id is encoded with the same adapter used when rows are written, so the stored
          // strings compare equal.
          bindString(1, database.remote_rfisAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1899685503, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  public override fun insert(
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The nine placeholders follow the column list, and the binds below use the same order.
    driver.execute(-560680598, """
        |INSERT INTO remote_rfis (
        |    id,
        |    rfi_id,
        |    creator_pm_group_id,
        |    location_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.remote_rfisAdapter.idAdapter.encode(id))
          bindString(2, database.remote_rfisAdapter.rfi_idAdapter.encode(rfi_id))
          // Nullable columns bind SQL NULL directly when absent instead of passing null to the
          // adapter.
          bindString(3,
              if (creator_pm_group_id != null) database.remote_rfisAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id) else null)
          bindString(4, if (location_id != null) database.remote_rfisAdapter.location_idAdapter.encode(location_id) else null)
          bindString(5, database.remote_rfisAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_rfisAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          // json_string is stored as given, and null is kept as NULL.
          bindString(9, json_string)
        }
    notifyQueries(-560680598, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  public override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // With OR REPLACE, a row that conflicts on a unique constraint is deleted and this row is
    // inserted in its place, instead of the statement failing.
    driver.execute(-580596473, """
        |INSERT OR REPLACE INTO remote_rfis (
        |    id,
        |    rfi_id,
        |    creator_pm_group_id,
        |    location_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.remote_rfisAdapter.idAdapter.encode(id))
          bindString(2, database.remote_rfisAdapter.rfi_idAdapter.encode(rfi_id))
          bindString(3,
              if (creator_pm_group_id != null) database.remote_rfisAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id) else null)
          bindString(4, if (location_id != null) database.remote_rfisAdapter.location_idAdapter.encode(location_id) else null)
          bindString(5, database.remote_rfisAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_rfisAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
        }
    notifyQueries(-580596473, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  /**
   * The mapper reads columns 0 to 8 by position, which must match the table's column order
   * returned by SELECT *. The non-null columns use !!, so a stored NULL there throws; the nullable
   * ids decode only when present.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfisAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_rfisAdapter.creator_pm_group_idAdapter.decode(it)
          },
      cursor.getString(3)?.let { database.remote_rfisAdapter.location_idAdapter.decode(it) },
      database.remote_rfisAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_rfisAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Picks the next call to send. Example: a row in batch 5 whose project is in remote_projects is
   * skipped, and a row in batch 7 whose project is absent and whose location is null is returned.
   * LIMIT 1 gives at most one row, and nothing when no row qualifies.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-1708887024, selectTopApiCall, driver, "RemoteRfis.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_rfis
  |WHERE
  |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
  |    (location_id IS NULL OR location_id NOT IN (SELECT location_id FROM remote_locations))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfisAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_rfisAdapter.creator_pm_group_idAdapter.decode(it)
          },
      cursor.getString(3)?.let { database.remote_rfisAdapter.location_idAdapter.decode(it) },
      database.remote_rfisAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_rfisAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * The id parameter comes last because it fills the ninth placeholder, the one in the WHERE
   * clause.
   */
  public override fun update(
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-215734406, """
        |UPDATE remote_rfis
        |SET
        |    rfi_id = ?,
        |    creator_pm_group_id = ?,
        |    location_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 9) {
          bindString(1, database.remote_rfisAdapter.rfi_idAdapter.encode(rfi_id))
          bindString(2,
              if (creator_pm_group_id != null) database.remote_rfisAdapter.creator_pm_group_idAdapter.encode(creator_pm_group_id) else null)
          bindString(3, if (location_id != null) database.remote_rfisAdapter.location_idAdapter.encode(location_id) else null)
          bindString(4, database.remote_rfisAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_rfisAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
          // Matching by id means an unknown id updates no rows, but listeners are still notified.
          bindString(9, database.remote_rfisAdapter.idAdapter.encode(id))
        }
    notifyQueries(-215734406, { database.remoteRfisQueries.selectTopApiCall + database.remoteRfisQueries.selectById + database.remoteRfisQueries.selectAll + database.remoteRfisQueries.countPersistedApiCallsForLocalModelId })
  }

  /**
   * Overload that builds Remote_rfis from the decoded columns in the same order.
   */
  public override fun selectById(id: UUID): Query<Remote_rfis> = selectById(id) { id_, rfi_id,
      creator_pm_group_id, location_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_rfis(
      id_,
      rfi_id,
      creator_pm_group_id,
      location_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Same wrapping as selectById, applied to the single-row selection.
   */
  public override fun selectTopApiCall(): Query<Remote_rfis> = selectTopApiCall { id, rfi_id,
      creator_pm_group_id, location_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_rfis(
      id,
      rfi_id,
      creator_pm_group_id,
      location_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * An inner class, so execute can reach the driver and adapters. It keeps rfi_id so every re-run
   * after a notification counts the same rfi_id, and it registers in
   * countPersistedApiCallsForLocalModelId.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val rfi_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Unlike selectTopApiCall, this SQL runs again on each execute with the stored argument, using
     * a cached statement id.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1284672434,
        """
    |SELECT COUNT(*) AS count
    |FROM remote_rfis
    |WHERE rfi_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_rfisAdapter.rfi_idAdapter.encode(rfi_id))
    }

    /**
     * The label names the source file and query, which helps identify the query in logs.
     */
    public override fun toString(): String = "RemoteRfis.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Holds the id so each re-run after a write selects the same row, and registers in the
   * selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1669376737, """
    |SELECT *
    |FROM remote_rfis
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The id is encoded the same way as on insert, so the equality test matches the stored text.
      bindString(1, database.remote_rfisAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteRfis.sq:selectById"
  }
}
