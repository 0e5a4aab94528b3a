/*
 * Reads and writes rows of the automatic_hyperlink table through an SqlDriver. Column adapters
 * held by the database object convert UUID, GeoData and DateTime values to and from stored strings
 * and longs. Each write runs its statement and then calls notifyQueries with the same four
 * listener lists: the three held here and a count query owned by the remote hyperlink queries.
 * That makes live queries over this table re-run. Reads return Query objects whose inner classes
 * run their SELECT only when executed and turn each cursor row into a value with a caller-supplied
 * mapper; the default overloads build Automatic_hyperlink.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.AutomaticHyperlinkQueries
import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

/**
 * The database reference supplies both the column adapters and the listener lists of other query
 * objects, so it must be fully built before any method here runs.
 */
internal class AutomaticHyperlinkQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AutomaticHyperlinkQueries {
  /**
   * Listener lists are copy-on-write so that queries can add or remove listeners while a
   * notification is iterating over them. selectAll is only notified here, because this class
   * builds no query for it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each SelectByIdQuery is handed this list at construction, so every write that notifies it
   * makes observers of single-row lookups re-run.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners of the sheet-scoped query. Writes that change deleted_at or sheet_id must
   * notify it, because that query filters on both columns.
   */
  internal val selectActiveAutomaticHyperlinkBySheetId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Clears the whole table in one unparameterised statement and notifies the same four lists as
   * every other write, even though no row is named.
   */
  override fun deleteAll() {
    driver.execute(1612874062, """DELETE FROM automatic_hyperlink""", 0)
    // The count query of the remote hyperlink queries is included because its result depends on
    // this table; leaving it out would leave its observers stale after local changes.
    notifyQueries(1612874062) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Deletes every row whose id is in the collection. Ids that match no row are ignored, and
   * duplicate ids just repeat a placeholder.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id; for three ids the IN list has three markers,
    // bound at indexes 1 to 3 below.
    val idIndexes = createArguments(count = id.size)
    // No statement identifier is passed because the SQL text changes with the number of ids, so
    // one prepared statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM automatic_hyperlink
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
        // Bind indexes are one-based, hence index + 1; each UUID is encoded by the same id adapter
        // used on insert so the stored strings compare equal.
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.automatic_hyperlinkAdapter.idAdapter.encode(id_))
        }
      }
    // The notification key differs from the other writes because the statement itself carries no
    // identifier.
    notifyQueries(-509939890) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Removes every hyperlink of one project; the project id is encoded with its column adapter so
   * it matches the stored text.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(2026373674, """
        |DELETE
        |FROM automatic_hyperlink
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.automatic_hyperlinkAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(2026373674) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Adds one row and relies on the table's constraints for conflicts: with plain INSERT a
   * duplicate key makes the driver call fail, and no listener is notified.
   */
  override fun insert(
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The thirteen bind calls must follow the column order listed here; swapping two would store
    // values in the wrong columns without any error when their types agree.
    driver.execute(-2027120543, """
        |INSERT INTO automatic_hyperlink (
        |    id,
        |    radius,
        |    position_x,
        |    position_y,
        |    geo_data,
        |    project_id,
        |    sheet_id,
        |    floorplan_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 13) {
          // Required columns are encoded directly; nullable ones go through let so a null argument
          // binds SQL NULL instead of reaching the adapter.
          bindString(1, database.automatic_hyperlinkAdapter.idAdapter.encode(id))
          // Int values widen to Long for binding; reads narrow them back with toInt.
          bindLong(2, radius?.toLong())
          bindLong(3, position_x?.toLong())
          bindLong(4, position_y?.toLong())
          // GeoData is stored as text produced by its adapter and decoded by the same adapter when
          // read.
          bindString(5, geo_data?.let { database.automatic_hyperlinkAdapter.geo_dataAdapter.encode(it) })
          bindString(6, database.automatic_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(7, database.automatic_hyperlinkAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(8, floorplan_id?.let { database.automatic_hyperlinkAdapter.floorplan_idAdapter.encode(it) })
          bindLong(9, created_at?.let { database.automatic_hyperlinkAdapter.created_atAdapter.encode(it) })
          bindLong(10, updated_at?.let { database.automatic_hyperlinkAdapter.updated_atAdapter.encode(it) })
          // Both device timestamps are required, so they are encoded without a null check; the
          // server-side created_at and updated_at may be null.
          bindLong(11,
              database.automatic_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(12,
              database.automatic_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(13, deleted_at?.let { database.automatic_hyperlinkAdapter.deleted_atAdapter.encode(it) })
        }
    // Notification runs only after execute returns, so a failed insert leaves listeners untouched.
    notifyQueries(-2027120543) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Same binding as insert, but SQLite's OR REPLACE deletes any row that conflicts on a unique key
   * and inserts the new one, so an existing id is overwritten rather than failing.
   */
  override fun insertOrReplace(
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // Column list and placeholder order are identical to insert, so the bind block below can
    // mirror it line for line.
    driver.execute(-1658074128, """
        |INSERT OR REPLACE INTO automatic_hyperlink (
        |    id,
        |    radius,
        |    position_x,
        |    position_y,
        |    geo_data,
        |    project_id,
        |    sheet_id,
        |    floorplan_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 13) {
          bindString(1, database.automatic_hyperlinkAdapter.idAdapter.encode(id))
          bindLong(2, radius?.toLong())
          bindLong(3, position_x?.toLong())
          bindLong(4, position_y?.toLong())
          bindString(5, geo_data?.let { database.automatic_hyperlinkAdapter.geo_dataAdapter.encode(it) })
          bindString(6, database.automatic_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(7, database.automatic_hyperlinkAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(8, floorplan_id?.let { database.automatic_hyperlinkAdapter.floorplan_idAdapter.encode(it) })
          bindLong(9, created_at?.let { database.automatic_hyperlinkAdapter.created_atAdapter.encode(it) })
          bindLong(10, updated_at?.let { database.automatic_hyperlinkAdapter.updated_atAdapter.encode(it) })
          bindLong(11,
              database.automatic_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(12,
              database.automatic_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(13, deleted_at?.let { database.automatic_hyperlinkAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-1658074128) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Builds the cursor-to-value mapping by position, so it depends on SELECT * returning columns in
   * the table's declared order. Columns read with !! are non-null in the model; a stored NULL
   * there throws. toInt keeps only the low 32 bits, so a stored 3000000000 reads back as
   * -1294967296.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.automatic_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.toInt(),
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)?.toInt(),
      cursor.getString(4)?.let { database.automatic_hyperlinkAdapter.geo_dataAdapter.decode(it) },
      database.automatic_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.automatic_hyperlinkAdapter.sheet_idAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.automatic_hyperlinkAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(8)?.let { database.automatic_hyperlinkAdapter.created_atAdapter.decode(it) },
      cursor.getLong(9)?.let { database.automatic_hyperlinkAdapter.updated_atAdapter.decode(it) },
      database.automatic_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(10)!!),
      database.automatic_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!),
      cursor.getLong(12)?.let { database.automatic_hyperlinkAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * The lambda parameter is named id_ only to avoid clashing with the outer id argument; the query
   * itself is built from the outer id.
   */
  override fun selectById(id: UUID): Query<Automatic_hyperlink> = selectById(id) { id_, radius,
      position_x, position_y, geo_data, project_id, sheet_id, floorplan_id, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at ->
    Automatic_hyperlink(
      id_,
      radius,
      position_x,
      position_y,
      geo_data,
      project_id,
      sheet_id,
      floorplan_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Overwrites every column of the row with the given id. id comes last because its placeholder
   * follows the twelve in SET; an id that matches no row changes nothing, yet listeners are still
   * notified.
   */
  override fun update(
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // All columns, including project_id and sheet_id, are rewritten, so callers must pass the
    // current values of fields they do not mean to change.
    driver.execute(-1682174351, """
        |UPDATE automatic_hyperlink
        |SET
        |    radius = ?,
        |    position_x = ?,
        |    position_y = ?,
        |    geo_data = ?,
        |    project_id = ?,
        |    sheet_id = ?,
        |    floorplan_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 13) {
          // Bind positions here are shifted by one compared with insert because id is not in the
          // SET list.
          bindLong(1, radius?.toLong())
          bindLong(2, position_x?.toLong())
          bindLong(3, position_y?.toLong())
          bindString(4, geo_data?.let { database.automatic_hyperlinkAdapter.geo_dataAdapter.encode(it) })
          bindString(5, database.automatic_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.automatic_hyperlinkAdapter.sheet_idAdapter.encode(sheet_id))
          bindString(7, floorplan_id?.let { database.automatic_hyperlinkAdapter.floorplan_idAdapter.encode(it) })
          bindLong(8, created_at?.let { database.automatic_hyperlinkAdapter.created_atAdapter.encode(it) })
          bindLong(9, updated_at?.let { database.automatic_hyperlinkAdapter.updated_atAdapter.encode(it) })
          bindLong(10,
              database.automatic_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11,
              database.automatic_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(12, deleted_at?.let { database.automatic_hyperlinkAdapter.deleted_atAdapter.encode(it) })
          // The WHERE id placeholder is the thirteenth marker, after the twelve SET values.
          bindString(13, database.automatic_hyperlinkAdapter.idAdapter.encode(id))
        }
    // Notifying the sheet-scoped list matters here since setting deleted_at removes the row from
    // that query's results.
    notifyQueries(-1682174351) {
      database.remoteAutomaticHyperlinksQueries.countPersistedCallsAvailableForSheet +
          database.automaticHyperlinkQueries.selectById +
          database.automaticHyperlinkQueries.selectActiveAutomaticHyperlinkBySheetId +
          database.automaticHyperlinkQueries.selectAll
    }
  }

  /**
   * Same positional mapping as selectById, run through the sheet-scoped query; a sheet with no
   * active rows yields an empty result.
   */
  fun <T : Any> selectActiveAutomaticHyperlinkBySheetId(sheet_id: UUID, mapper: (
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectActiveAutomaticHyperlinkBySheetIdQuery(sheet_id) { cursor ->
    mapper(
      database.automatic_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.toInt(),
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)?.toInt(),
      cursor.getString(4)?.let { database.automatic_hyperlinkAdapter.geo_dataAdapter.decode(it) },
      database.automatic_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.automatic_hyperlinkAdapter.sheet_idAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.automatic_hyperlinkAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(8)?.let { database.automatic_hyperlinkAdapter.created_atAdapter.decode(it) },
      cursor.getLong(9)?.let { database.automatic_hyperlinkAdapter.updated_atAdapter.decode(it) },
      database.automatic_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(10)!!),
      database.automatic_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!),
      cursor.getLong(12)?.let { database.automatic_hyperlinkAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * sheet_id_ avoids shadowing the outer sheet_id, which is the value actually bound into the
   * query.
   */
  override fun selectActiveAutomaticHyperlinkBySheetId(sheet_id: UUID): Query<Automatic_hyperlink>
      = selectActiveAutomaticHyperlinkBySheetId(sheet_id) { id, radius, position_x, position_y,
      geo_data, project_id, sheet_id_, floorplan_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at ->
    Automatic_hyperlink(
      id,
      radius,
      position_x,
      position_y,
      geo_data,
      project_id,
      sheet_id_,
      floorplan_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Registers its listeners in selectById through the base Query constructor, which is how
   * notifyQueries reaches it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs a fresh SELECT on each execute, so results reflect the table at that moment rather than
     * when the Query was created.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-666048362, """SELECT *
    |FROM automatic_hyperlink
    |WHERE id = ?""".trimMargin(), 1) {
          bindString(1, database.automatic_hyperlinkAdapter.idAdapter.encode(id))
        }

    /**
     * Returns a label naming the .sq file and the query.
     */
    override fun toString(): String = "AutomaticHyperlink.sq:selectById"
  }

  /**
   * Holds the sheet id for re-execution and joins the selectActiveAutomaticHyperlinkBySheetId
   * listener list.
   */
  internal inner class SelectActiveAutomaticHyperlinkBySheetIdQuery<out T : Any>(
    val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAutomaticHyperlinkBySheetId, mapper) {
    /**
     * Rows with a non-null deleted_at are left out, so soft-deleted hyperlinks never appear in
     * this result.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-335111906, """SELECT *
    |FROM automatic_hyperlink
    |WHERE sheet_id = ? AND deleted_at IS NULL""".trimMargin(), 1) {
          bindString(1, database.automatic_hyperlinkAdapter.sheet_idAdapter.encode(sheet_id))
        }

    /**
     * Returns a label naming the .sq file and the query.
     */
    override fun toString(): String = "AutomaticHyperlink.sq:selectActiveAutomaticHyperlinkBySheetId"
  }
}
