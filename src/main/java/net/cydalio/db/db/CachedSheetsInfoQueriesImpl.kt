/*
 * Runs the SQL for the cached_sheets_info table through a SqlDriver and turns its rows into
 * Cached_sheets_info values or into objects built by a caller's mapper. Every column value passes
 * through database.cached_sheets_infoAdapter: UUIDs are bound as strings, DateTimes as longs and
 * booleans as 1 or 0, and the same adapters decode cursor columns on the way back. Each write ends
 * with notifyQueries over the listener lists of the select queries that read this table, including
 * one list owned by database.sheetsQueries, so observed queries re-run. Read methods build a new
 * Query per call; that Query adds itself to its listener list when it gets a listener.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.CachedSheetsInfoQueries
import net.cydalio.db.local.Cached_sheets_info

import org.joda.time.DateTime

/**
 * Implements CachedSheetsInfoQueries on top of TransacterImpl, which supplies notifyQueries,
 * createArguments and transactions, and keeps one listener list per select query it owns.
 */
internal class CachedSheetsInfoQueriesImpl(public val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), CachedSheetsInfoQueries {
  /**
   * Holds the live Query objects of selectAll; every write in this class passes it to
   * notifyQueries, and the copy-on-write list lets listeners join or leave while a notification is
   * iterating over it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to each SelectByIdQuery, so a write to any row re-notifies every observed
   * selectById, whatever sheet_id it was built with.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for the freshness-check query; it is notified only by writes in this class, not
   * by changes to the projects table that its SQL also reads.
   */
  internal val selectTopCachedSheetInfoToCheckFreshnessFor: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The integer is the statement identifier the driver can use to cache the prepared statement;
    // it stays fixed because the SQL text never changes.
    driver.execute(-484771291, """DELETE FROM cached_sheets_info""", 0)
    // The lambda is evaluated by notifyQueries, and inside a transaction the notification is
    // deferred until commit rather than sent per statement.
    notifyQueries(-484771291, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  override fun deleteByIds(sheet_id: Collection<UUID>) {
    // Builds a parenthesised placeholder list with one "?" per id, so three ids give "(?, ?, ?)".
    val sheet_idIndexes = createArguments(count = sheet_id.size)
    // Passes null as identifier because the SQL text varies with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM cached_sheets_info
    |WHERE sheet_id IN $sheet_idIndexes
    """.trimMargin(), sheet_id.size) {
        // Binding indexes are 1-based, so the id at list index 0 fills the first "?" and the id at
        // index n fills placeholder n + 1.
        sheet_id.forEachIndexed { index, sheet_id_ ->
          val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id_)
          bindString(1 + index, encoded)
        }
    }
    // The notification uses a fixed identifier even though the statement had none; it only keys
    // the notification, not the statement.
    notifyQueries(-2007462299, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Removes every cached row belonging to one project, for example when a whole project's cache is
   * dropped.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(490845185, """
        |DELETE
        |FROM cached_sheets_info
        |WHERE project_id = ?""".trimMargin(), 1) {
      val encoded = database.cached_sheets_infoAdapter.project_idAdapter.encode(project_id)
      bindString(1, encoded)
    }
    notifyQueries(490845185, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Removes the row for one sheet; a sheet_id with no row deletes nothing, yet listeners are still
   * notified.
   */
  override fun deleteBySheetId(sheet_id: UUID) {
    driver.execute(-1976769529, """
        |DELETE
        |FROM cached_sheets_info
        |WHERE sheet_id = ?""".trimMargin(), 1) {
      val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
      bindString(1, encoded)
    }
    notifyQueries(-1976769529, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Compare-and-delete: the row goes only if all eight columns equal the given values, so a row
   * whose freshness_checked_at was moved on since it was read (for example 1000 read, 2000 now)
   * survives the call. Listeners are notified whether or not a row matched.
   */
  override fun deleteIfUnchanged(
    sheet_id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) {
    driver.execute(-713513502, """
        |DELETE
        |FROM
        |    cached_sheets_info
        |WHERE
        |    (
        |        sheet_id = ?
        |        AND floorplan_id = ?
        |        AND project_id = ?
        |        AND version = ?
        |        AND is_thumb_file_cached = ?
        |        AND is_full_file_cached = ?
        |        AND cached_at = ?
        |        AND freshness_checked_at = ?
        |    )""".trimMargin(), 8) {
      val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
      bindString(1, encoded)
      val encoded_ = database.cached_sheets_infoAdapter.floorplan_idAdapter.encode(floorplan_id)
      bindString(2, encoded_)
      val encoded__ = database.cached_sheets_infoAdapter.project_idAdapter.encode(project_id)
      bindString(3, encoded__)
      // Version is widened to Long for binding; the select mappers narrow it back with toInt.
      bindLong(4, version.toLong())
      // Booleans are stored as 1 or 0; the mappers read only exactly 1 as true.
      bindLong(5, (if (is_thumb_file_cached) 1L else 0L))
      bindLong(6, (if (is_full_file_cached) 1L else 0L))
      val encoded___ = database.cached_sheets_infoAdapter.cached_atAdapter.encode(cached_at)
      bindLong(7, encoded___)
      val encoded____ = database.cached_sheets_infoAdapter.freshness_checked_atAdapter.encode(freshness_checked_at)
      bindLong(8, encoded____)
    }
    notifyQueries(-713513502, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Plain INSERT, so a uniqueness conflict on this table makes the driver's execute fail rather
   * than overwrite the existing row.
   */
  override fun insert(
    sheet_id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) {
    driver.execute(-1343248662, """
    |INSERT INTO cached_sheets_info (
    |    sheet_id,
    |    floorplan_id,
    |    project_id,
    |    version,
    |    is_thumb_file_cached,
    |    is_full_file_cached,
    |    cached_at,
    |    freshness_checked_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
      bindString(1, encoded)
      val encoded_ = database.cached_sheets_infoAdapter.floorplan_idAdapter.encode(floorplan_id)
      bindString(2, encoded_)
      val encoded__ = database.cached_sheets_infoAdapter.project_idAdapter.encode(project_id)
      bindString(3, encoded__)
      bindLong(4, version.toLong())
      bindLong(5, (if (is_thumb_file_cached) 1L else 0L))
      bindLong(6, (if (is_full_file_cached) 1L else 0L))
      val encoded___ = database.cached_sheets_infoAdapter.cached_atAdapter.encode(cached_at)
      bindLong(7, encoded___)
      val encoded____ = database.cached_sheets_infoAdapter.freshness_checked_atAdapter.encode(freshness_checked_at)
      bindLong(8, encoded____)
    }
    notifyQueries(-1343248662, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * INSERT OR REPLACE makes SQLite delete any row that conflicts on a uniqueness constraint and
   * insert the new one, so the call works both for new sheets and for refreshing existing ones.
   */
  override fun insertOrReplace(
    sheet_id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) {
    driver.execute(1598424967, """
    |INSERT OR REPLACE INTO cached_sheets_info (
    |    sheet_id,
    |    floorplan_id,
    |    project_id,
    |    version,
    |    is_thumb_file_cached,
    |    is_full_file_cached,
    |    cached_at,
    |    freshness_checked_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
      bindString(1, encoded)
      val encoded_ = database.cached_sheets_infoAdapter.floorplan_idAdapter.encode(floorplan_id)
      bindString(2, encoded_)
      val encoded__ = database.cached_sheets_infoAdapter.project_idAdapter.encode(project_id)
      bindString(3, encoded__)
      bindLong(4, version.toLong())
      bindLong(5, (if (is_thumb_file_cached) 1L else 0L))
      bindLong(6, (if (is_full_file_cached) 1L else 0L))
      val encoded___ = database.cached_sheets_infoAdapter.cached_atAdapter.encode(cached_at)
      bindLong(7, encoded___)
      val encoded____ = database.cached_sheets_infoAdapter.freshness_checked_atAdapter.encode(freshness_checked_at)
      bindLong(8, encoded____)
    }
    notifyQueries(1598424967, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Convenience overload that maps each row straight into Cached_sheets_info, field for field.
   */
  override fun selectById(sheet_id: UUID): Query<Cached_sheets_info> {
    return selectById(sheet_id) { sheet_id_, floorplan_id, project_id, version, is_thumb_file_cached, is_full_file_cached, cached_at, freshness_checked_at ->
      Cached_sheets_info(
        sheet_id_,
        floorplan_id,
        project_id,
        version,
        is_thumb_file_cached,
        is_full_file_cached,
        cached_at,
        freshness_checked_at
      )
    }
  }

  /**
   * Generic form: the caller's mapper receives already-decoded column values and returns any
   * non-null type.
   */
  fun <T : Any> selectById(sheet_id: UUID, mapper: (
    sheet_id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) -> T): Query<T> {
    // Column indexes 0 to 7 follow the table's column order under SELECT *, and each !! throws if
    // that column is NULL.
    return SelectByIdQuery(sheet_id) { cursor ->
      mapper(
        database.cached_sheets_infoAdapter.sheet_idAdapter.decode(cursor.getString(0)!!),
        database.cached_sheets_infoAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
        database.cached_sheets_infoAdapter.project_idAdapter.decode(cursor.getString(2)!!),
        cursor.getLong(3)!!.toInt(),
        cursor.getLong(4)!! == 1L,
        cursor.getLong(5)!! == 1L,
        database.cached_sheets_infoAdapter.cached_atAdapter.decode(cursor.getLong(6)!!),
        database.cached_sheets_infoAdapter.freshness_checked_atAdapter.decode(cursor.getLong(7)!!)
      )
    }
  }

  /**
   * Convenience overload returning the single selected row as Cached_sheets_info.
   */
  override fun selectTopCachedSheetInfoToCheckFreshnessFor(): Query<Cached_sheets_info> {
    return selectTopCachedSheetInfoToCheckFreshnessFor { sheet_id, floorplan_id, project_id, version, is_thumb_file_cached, is_full_file_cached, cached_at, freshness_checked_at ->
      Cached_sheets_info(
        sheet_id,
        floorplan_id,
        project_id,
        version,
        is_thumb_file_cached,
        is_full_file_cached,
        cached_at,
        freshness_checked_at
      )
    }
  }

  /**
   * Returns at most one row: the sheet whose freshness check is most overdue among those that
   * newer cached sheets on the same floorplan have superseded.
   */
  fun <T : Any> selectTopCachedSheetInfoToCheckFreshnessFor(mapper: (
    sheet_id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) -> T): Query<T> {
    // The inner query joins the table to itself on floorplan_id and keeps a sheet when some other
    // row on that floorplan has a higher version with both files cached, its own cached_at is not
    // earlier than its freshness_checked_at, and its project has a non-null
    // max_fresh_sheets_count. Example: sheets A (version 1) and B (version 2) on one floorplan,
    // with B fully cached, make A eligible; among eligible sheets the one with the oldest
    // freshness_checked_at, then the oldest cached_at, wins.
    return Query(1834254158, selectTopCachedSheetInfoToCheckFreshnessFor, driver, "CachedSheetsInfo.sq", "selectTopCachedSheetInfoToCheckFreshnessFor", """
        |SELECT
        |    *
        |FROM
        |    cached_sheets_info
        |WHERE
        |    cached_sheets_info.sheet_id IN
        |    (
        |        SELECT
        |            main_csi_table.sheet_id AS main_csi_table_sheet_id
        |        FROM
        |            cached_sheets_info AS main_csi_table
        |            JOIN
        |                cached_sheets_info AS csi_table_for_join
        |                ON main_csi_table.floorplan_id = csi_table_for_join.floorplan_id
        |        WHERE
        |            main_csi_table.version < csi_table_for_join.version AND
        |            main_csi_table.cached_at >= main_csi_table.freshness_checked_at AND
        |            csi_table_for_join.is_thumb_file_cached = 1 AND
        |            csi_table_for_join.is_full_file_cached = 1 AND
        |            main_csi_table.project_id IN
        |            (
        |                SELECT
        |                    id
        |                FROM
        |                    projects
        |                WHERE
        |                    max_fresh_sheets_count IS NOT NULL
        |            )
        |        GROUP BY
        |            main_csi_table.sheet_id
        |        ORDER BY
        |            main_csi_table.freshness_checked_at ASC,
        |            main_csi_table.cached_at ASC LIMIT 1
        |    )
        |    LIMIT 1""".trimMargin()) { cursor ->
      mapper(
        database.cached_sheets_infoAdapter.sheet_idAdapter.decode(cursor.getString(0)!!),
        database.cached_sheets_infoAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
        database.cached_sheets_infoAdapter.project_idAdapter.decode(cursor.getString(2)!!),
        cursor.getLong(3)!!.toInt(),
        cursor.getLong(4)!! == 1L,
        cursor.getLong(5)!! == 1L,
        database.cached_sheets_infoAdapter.cached_atAdapter.decode(cursor.getLong(6)!!),
        database.cached_sheets_infoAdapter.freshness_checked_atAdapter.decode(cursor.getLong(7)!!)
      )
    }
  }

  /**
   * Rewrites every column of the row matching sheet_id; sheet_id comes last in the parameter list
   * because it binds to the final placeholder in the WHERE clause.
   */
  override fun update(
    floorplan_id: UUID,
    project_id: UUID,
    version: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime,
    sheet_id: UUID
  ) {
    // Updating a sheet_id that has no row changes nothing, and the driver raises no error for it.
    driver.execute(-998302470, """
        |UPDATE cached_sheets_info
        |SET
        |    floorplan_id = ?,
        |    project_id = ?,
        |    version = ?,
        |    is_thumb_file_cached = ?,
        |    is_full_file_cached = ?,
        |    cached_at = ?,
        |    freshness_checked_at = ?
        |WHERE sheet_id = ?""".trimMargin(), 8) {
      val encoded = database.cached_sheets_infoAdapter.floorplan_idAdapter.encode(floorplan_id)
      bindString(1, encoded)
      val encoded_ = database.cached_sheets_infoAdapter.project_idAdapter.encode(project_id)
      bindString(2, encoded_)
      bindLong(3, version.toLong())
      bindLong(4, (if (is_thumb_file_cached) 1L else 0L))
      bindLong(5, (if (is_full_file_cached) 1L else 0L))
      val encoded__ = database.cached_sheets_infoAdapter.cached_atAdapter.encode(cached_at)
      bindLong(6, encoded__)
      val encoded___ = database.cached_sheets_infoAdapter.freshness_checked_atAdapter.encode(freshness_checked_at)
      bindLong(7, encoded___)
      // Bound at index 8 because the WHERE placeholder follows the seven SET placeholders.
      val encoded____ = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
      bindString(8, encoded____)
    }
    notifyQueries(-998302470, {database.cachedSheetsInfoQueries.selectAll + database.cachedSheetsInfoQueries.selectById + database.sheetsQueries.selectAllDeletedSheetsThatAreCached + database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor})
  }

  /**
   * Inner class so execute can reach this instance's driver and database, and it keeps sheet_id so
   * every re-run after a notification queries the same sheet.
   */
  internal inner class SelectByIdQuery<out T : Any>(public val sheet_id: UUID, mapper: (SqlCursor) -> T) : Query<T>(selectById, mapper) {
    /**
     * Runs again on each result request, so after a notification the caller sees the current row
     * and never a cached one.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(-1268544865, """
          |SELECT *
          |FROM cached_sheets_info
          |WHERE sheet_id = ?""".trimMargin(), 1) {
        val encoded = database.cached_sheets_infoAdapter.sheet_idAdapter.encode(sheet_id)
        bindString(1, encoded)
      }
    }

    /**
     * Gives the query a readable label in logs and debug output.
     */
    override fun toString(): String = "CachedSheetsInfo.sq:selectById"
  }
}
