/*
 * Reads and writes rows of the bubble_markup table through a SqlDriver, turning each UUID, GeoData
 * and DateTime value into a stored string or long with the column adapters on `database`, and
 * turning them back when rows are read. Each write statement runs at once and then calls
 * notifyQueries with the five listener lists, so any live Query registered in one of them re-runs
 * and refreshes its results. Select methods only build Query objects: the SQL runs when `execute`
 * is called, and a mapper lambda turns each cursor row into a value by column position.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.BubbleMarkupQueries
import net.cydalio.db.local.Bubble_markup
import net.cydalio.db.local.SelectActiveMarkupEntityForBubbleMarkupByBubbleId
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * Inherits transaction support and `notifyQueries` from TransacterImpl; `database` supplies both
 * the column adapters and this same instance as `database.bubbleMarkupQueries`, which is how the
 * notify blocks reach the lists below.
 */
internal class BubbleMarkupQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), BubbleMarkupQueries {
  /**
   * Each list holds the live Query objects listening for changes to bubble_markup, and a Query
   * adds itself when it is built with the list. Copy-on-write lets listeners be added or removed
   * while a notification is going through the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveBubbleMarkupById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveBubbleMarkupByBubbleId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMarkupEntityForBubbleMarkupByBubbleId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The number is the statement identifier the driver uses to cache the prepared statement, and
    // the same value is passed to `notifyQueries` for this write.
    driver.execute(1988124501, """DELETE FROM bubble_markup""", 0)
    notifyQueries(1988124501) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // `createArguments` builds one placeholder per id, so three ids give `(?, ?, ?)`.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM bubble_markup
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL parameters are numbered from 1, so the id at list index 0 is bound to `?1`.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.bubble_markupAdapter.idAdapter.encode(id_))
        }
      }
    notifyQueries(-671520875) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every markup row of one project in a single statement, whatever its bubble or
    // deleted state.
    driver.execute(1212606769, """DELETE
FROM bubble_markup
WHERE project_id = ?""", 1) {
      bindString(1, database.bubble_markupAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1212606769) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  /**
   * Plain INSERT, so a row that breaks a table constraint makes the statement fail, while
   * `insertOrReplace` below lets SQLite delete the conflicting row and write the new one.
   */
  override fun insert(
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
  ) {
    driver.execute(-1642606662, """
        |INSERT INTO bubble_markup (
        |    id,
        |    geo_data,
        |    bubble_id,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.bubble_markupAdapter.idAdapter.encode(id))
          bindString(2, database.bubble_markupAdapter.geo_dataAdapter.encode(geo_data))
          bindString(3, database.bubble_markupAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(4, database.bubble_markupAdapter.project_idAdapter.encode(project_id))
          // A null timestamp passes null to `bindLong`, which stores SQL NULL. A set timestamp is
          // first turned into a long by its adapter.
          bindLong(5, created_at?.let { database.bubble_markupAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.bubble_markupAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.bubble_markupAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.bubble_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.bubble_markupAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-1642606662) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  override fun insertOrReplace(
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
  ) {
    // Same binding as `insert`, but with OR REPLACE a row whose key already exists is replaced as
    // a whole rather than causing an error.
    driver.execute(-747190089, """
        |INSERT OR REPLACE INTO bubble_markup (
        |    id,
        |    geo_data,
        |    bubble_id,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.bubble_markupAdapter.idAdapter.encode(id))
          bindString(2, database.bubble_markupAdapter.geo_dataAdapter.encode(geo_data))
          bindString(3, database.bubble_markupAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(4, database.bubble_markupAdapter.project_idAdapter.encode(project_id))
          bindLong(5, created_at?.let { database.bubble_markupAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.bubble_markupAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.bubble_markupAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.bubble_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.bubble_markupAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-747190089) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  /**
   * The mapper gets fully decoded values, and the cursor columns are read by position in the order
   * that `SELECT *` returns them (id at 0 through deleted_at at 8). The `!!` on the five non-null
   * columns throws if the database holds NULL there, while created_at, updated_at and deleted_at
   * may come back null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.bubble_markupAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.bubble_markupAdapter.geo_dataAdapter.decode(cursor.getString(1)!!),
      database.bubble_markupAdapter.bubble_idAdapter.decode(cursor.getString(2)!!),
      database.bubble_markupAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { database.bubble_markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.bubble_markupAdapter.updated_atAdapter.decode(it) },
      database.bubble_markupAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.bubble_markupAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.bubble_markupAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Default mapping that packs each row into a Bubble_markup, keeping the column order unchanged.
   */
  override fun selectById(id: UUID): Query<Bubble_markup> = selectById(id) { id_, geo_data, bubble_id, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Bubble_markup(
      id_,
      geo_data,
      bubble_id,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * The parameters are declared with `id` last so that they line up with the placeholders: the
   * eight SET values take positions 1 to 8 and the WHERE id takes 9. Every column is overwritten,
   * so passing null for a nullable timestamp clears it. Listeners are notified even when no row
   * matches the id.
   */
  override fun update(
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
  ) {
    driver.execute(-1297660470, """
    |UPDATE bubble_markup
    |SET
    |    geo_data = ?,
    |    bubble_id = ?,
    |    project_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?
    |WHERE id = ?
    """.trimMargin(), 9) {
      bindString(1, database.bubble_markupAdapter.geo_dataAdapter.encode(geo_data))
      bindString(2, database.bubble_markupAdapter.bubble_idAdapter.encode(bubble_id))
      bindString(3, database.bubble_markupAdapter.project_idAdapter.encode(project_id))
      bindLong(4, created_at?.let { database.bubble_markupAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.bubble_markupAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.bubble_markupAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.bubble_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.bubble_markupAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.bubble_markupAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1297660470) {
      database.bubbleMarkupQueries.selectById +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupByBubbleId +
          database.bubbleMarkupQueries.selectActiveBubbleMarkupById +
          database.bubbleMarkupQueries.selectAll +
          database.bubbleMarkupQueries.selectActiveMarkupEntityForBubbleMarkupByBubbleId
    }
  }

  /**
   * Like `selectById`, but each row has a tenth column, `user_id`, that comes from the joined
   * bubbles table and is read at index 9 as a non-null long.
   */
  fun <T : Any> selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubble_id: UUID,
      mapper: (
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    user_id: Long,
  ) -> T): Query<T> = SelectActiveMarkupEntityForBubbleMarkupByBubbleIdQuery(bubble_id) { cursor ->
    mapper(
      database.bubble_markupAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.bubble_markupAdapter.geo_dataAdapter.decode(cursor.getString(1)!!),
      database.bubble_markupAdapter.bubble_idAdapter.decode(cursor.getString(2)!!),
      database.bubble_markupAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { database.bubble_markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.bubble_markupAdapter.updated_atAdapter.decode(it) },
      database.bubble_markupAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.bubble_markupAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.bubble_markupAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(9)!!
    )
  }

  /**
   * Default mapping into the SelectActiveMarkupEntityForBubbleMarkupByBubbleId row type, which
   * adds user_id to the markup columns.
   */
  override fun selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubble_id: UUID):
      Query<SelectActiveMarkupEntityForBubbleMarkupByBubbleId> =
      selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubble_id) { id, geo_data, bubble_id_, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, user_id ->
    SelectActiveMarkupEntityForBubbleMarkupByBubbleId(
      id,
      geo_data,
      bubble_id_,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      user_id
    )
  }

  /**
   * Inner class so `execute` can reach `driver` and `database`. Passing the `selectById` list
   * registers this query there, so every write above makes it run again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs every time results are requested, so each result reflects the table at that moment.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1918186641, """
    |SELECT *
    |FROM bubble_markup
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.bubble_markupAdapter.idAdapter.encode(id))
    }

    /**
     * The text names the source query and is what shows up when the query is logged or printed.
     */
    override fun toString(): String = "BubbleMarkup.sq:selectById"
  }

  internal inner class SelectActiveMarkupEntityForBubbleMarkupByBubbleIdQuery<out T : Any>(
    val bubble_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveMarkupEntityForBubbleMarkupByBubbleId, mapper) {
    /**
     * The INNER JOIN drops markup whose bubble_id has no row in bubbles, and `deleted_at IS NULL`
     * skips soft-deleted markup. For example, with three markup rows for one bubble where one has
     * deleted_at set, two rows come back, each carrying that bubble's user_id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1546286541,
        """SELECT bubble_markup.*, bubbles.user_id
FROM bubble_markup
INNER JOIN bubbles ON bubbles.id = bubble_id
WHERE bubble_id = ? AND bubble_markup.deleted_at IS NULL""", 1) {
      // Only the bubble_id parameter is bound; the join and the deleted filter need no values.
      bindString(1, database.bubble_markupAdapter.bubble_idAdapter.encode(bubble_id))
    }

    override fun toString(): String = "BubbleMarkup.sq:selectActiveMarkupEntityForBubbleMarkupByBubbleId"
  }
}
