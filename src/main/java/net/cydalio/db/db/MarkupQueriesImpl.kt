/*
 * Reads and writes rows of the markup table through a SqlDriver, turning each Kotlin value to and
 * from its column form with the adapters held by database.markupAdapter. Every write runs one SQL
 * statement and then calls notifyQueries with the four listener lists, so any live Query over
 * markup re-reads its data. Each read comes in two forms: a generic one that maps a cursor row
 * through a caller-supplied lambda, and an override that uses that lambda to build Markup. The
 * inner query classes run their SQL again each time they execute, and register in the matching
 * list so writes can reach them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Markup
import net.cydalio.db.local.MarkupQueries
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * Extending TransacterImpl supplies notifyQueries and createArguments; notifyQueries notifies at
 * once outside a transaction and waits for the commit inside one.
 */
internal class MarkupQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MarkupQueries {
  /**
   * Copy-on-write so that listeners can be added or removed while a notification is iterating the
   * list; selectAll is in every write's notification set.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery instances register here, so every write below reaches them.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Register list for SelectActiveMarkupByIdQuery, notified by every write in this class.
   */
  internal val selectActiveMarkupById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Register list for SelectActiveMarkupsBySheetIdQuery, notified by every write in this class.
   */
  internal val selectActiveMarkupsBySheetId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Adds one row; a plain INSERT makes SQLite raise an error instead of overwriting when the row
   * clashes with a uniqueness constraint.
   */
  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID,
    geo_data: GeoData,
    sheet_id: UUID,
    is_private: Boolean
  ) {
    // The integer is the driver's statement identifier, used to cache the prepared statement; the
    // last argument is the number of bound parameters, 12 here, matching the placeholders.
    driver.execute(-1856169394, """INSERT INTO markup (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    id,
        |    geo_data,
        |    sheet_id,
        |    is_private
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 12) {
          // Binding indexes start at 1 and follow the column list above, not the table's column
          // order.
          bindString(1, database.markupAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Null timestamps stay null and are bound as SQL NULL; only non-null values go through
          // their adapter.
          bindLong(4, created_at?.let { database.markupAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.markupAdapter.updated_atAdapter.encode(it) })
          bindLong(6, deleted_at?.let { database.markupAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.markupAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(9, database.markupAdapter.idAdapter.encode(id))
          bindString(10, database.markupAdapter.geo_dataAdapter.encode(geo_data))
          bindString(11, database.markupAdapter.sheet_idAdapter.encode(sheet_id))
          // Booleans are stored as 1 or 0, which the reads turn back with == 1L.
          bindLong(12, if (is_private) 1L else 0L)
        }
    // The same four lists are notified after every write here, whatever rows were touched,
    // including when nothing changed.
    notifyQueries(-1856169394) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Same bindings as insert, but on a constraint clash SQLite deletes the conflicting row and
   * inserts this one, so the call works both as create and as full overwrite.
   */
  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID,
    geo_data: GeoData,
    sheet_id: UUID,
    is_private: Boolean
  ) {
    driver.execute(855254179, """INSERT OR REPLACE INTO markup (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    id,
        |    geo_data,
        |    sheet_id,
        |    is_private
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 12) {
          bindString(1, database.markupAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.markupAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.markupAdapter.updated_atAdapter.encode(it) })
          bindLong(6, deleted_at?.let { database.markupAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.markupAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(9, database.markupAdapter.idAdapter.encode(id))
          bindString(10, database.markupAdapter.geo_dataAdapter.encode(geo_data))
          bindString(11, database.markupAdapter.sheet_idAdapter.encode(sheet_id))
          bindLong(12, if (is_private) 1L else 0L)
        }
    notifyQueries(855254179) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Removes all rows, then notifies all lists so open queries reload as empty.
   */
  override fun deleteAll() {
    // Zero parameters, so no binder block is needed.
    driver.execute(587340865, """DELETE FROM markup""", 0)
    notifyQueries(587340865) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Builds Markup from the mapped columns; the lambda's id_ avoids shadowing the id parameter.
   */
  override fun selectById(id: UUID): Query<Markup> = selectById(id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
      id_, geo_data, sheet_id, is_private ->
    Markup(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      geo_data,
      sheet_id,
      is_private
    )
  }

  /**
   * The mapper reads SELECT * by position, so indexes 0 to 11 must match the table's column order,
   * where deleted_at sits at 7, after the device timestamps, unlike in the insert list. Non-null
   * columns use !!, so a NULL stored there throws when the row is mapped. is_private is true only
   * for 1; any other stored number gives false.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    geo_data: GeoData,
    sheet_id: UUID,
    is_private: Boolean
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.markupAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.markupAdapter.updated_atAdapter.decode(it) },
      database.markupAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.markupAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.markupAdapter.deleted_atAdapter.decode(it) },
      database.markupAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.markupAdapter.geo_dataAdapter.decode(cursor.getString(9)!!),
      database.markupAdapter.sheet_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Same Markup construction as selectById; creator_user_id_ avoids shadowing the filter argument,
   * so the value comes from the row.
   */
  override fun selectActiveMarkupById(id: UUID, creator_user_id: Long): Query<Markup> =
      selectActiveMarkupById(id, creator_user_id) { project_id, creator_user_id_, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, geo_data,
      sheet_id, is_private ->
    Markup(
      project_id,
      creator_user_id_,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      geo_data,
      sheet_id,
      is_private
    )
  }

  /**
   * Reads columns in the same fixed positions as selectById; only the query class and its filter
   * differ.
   */
  fun <T : Any> selectActiveMarkupById(
    id: UUID,
    creator_user_id: Long,
    mapper: (
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      id: UUID,
      geo_data: GeoData,
      sheet_id: UUID,
      is_private: Boolean
    ) -> T
  ): Query<T> = SelectActiveMarkupByIdQuery(id, creator_user_id) { cursor ->
    mapper(
      database.markupAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.markupAdapter.updated_atAdapter.decode(it) },
      database.markupAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.markupAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.markupAdapter.deleted_atAdapter.decode(it) },
      database.markupAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.markupAdapter.geo_dataAdapter.decode(cursor.getString(9)!!),
      database.markupAdapter.sheet_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Builds Markup for each row on the sheet that the given user may see.
   */
  override fun selectActiveMarkupsBySheetId(sheet_id: UUID, creator_user_id: Long):
      Query<Markup> = selectActiveMarkupsBySheetId(sheet_id, creator_user_id) { project_id,
      creator_user_id_, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id, geo_data, sheet_id_, is_private ->
    Markup(
      project_id,
      creator_user_id_,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      geo_data,
      sheet_id_,
      is_private
    )
  }

  /**
   * Maps each row of the sheet query by column position, using the same index order as the other
   * reads.
   */
  fun <T : Any> selectActiveMarkupsBySheetId(
    sheet_id: UUID,
    creator_user_id: Long,
    mapper: (
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
      id: UUID,
      geo_data: GeoData,
      sheet_id: UUID,
      is_private: Boolean
    ) -> T
  ): Query<T> = SelectActiveMarkupsBySheetIdQuery(sheet_id, creator_user_id) { cursor ->
    mapper(
      database.markupAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.markupAdapter.updated_atAdapter.decode(it) },
      database.markupAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.markupAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.markupAdapter.deleted_atAdapter.decode(it) },
      database.markupAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.markupAdapter.geo_dataAdapter.decode(cursor.getString(9)!!),
      database.markupAdapter.sheet_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Overwrites every column except id for the row whose id matches; if none matches, nothing
   * changes but the lists are still notified.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    geo_data: GeoData,
    sheet_id: UUID,
    is_private: Boolean,
    id: UUID
  ) {
    // Parameter order differs from insert: geo_data, sheet_id and is_private take 9 to 11 and the
    // WHERE id is bound last at 12.
    driver.execute(-1511223202, """UPDATE markup
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    deleted_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    geo_data = ?,
        |    sheet_id = ?,
        |    is_private = ?
        |WHERE id = ?""".trimMargin(), 12) {
          bindString(1, database.markupAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.markupAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.markupAdapter.updated_atAdapter.encode(it) })
          bindLong(6, deleted_at?.let { database.markupAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.markupAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(9, database.markupAdapter.geo_dataAdapter.encode(geo_data))
          bindString(10, database.markupAdapter.sheet_idAdapter.encode(sheet_id))
          bindLong(11, if (is_private) 1L else 0L)
          bindString(12, database.markupAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1511223202) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Deletes all rows whose id is in the collection, using one placeholder per id.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the placeholder list, for example three ids give (?,?,?), which is
    // spliced into the SQL text.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the statement
    // is not cached under a fixed key.
    driver.execute(null, """
    |DELETE
    |FROM markup
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // The ids are bound in the collection's iteration order at indexes 1 to size; an id listed
      // twice just matches the same row twice.
      id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.markupAdapter.idAdapter.encode(id_))
            }
    }
    // The notification still uses a fixed identifier even though execute used null.
    notifyQueries(1795135873) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Deletes every markup row of one project in one statement, then notifies all lists.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-731710947, """
    |DELETE
    |FROM markup
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.markupAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-731710947) { database.markupQueries.selectAll +
        database.markupQueries.selectActiveMarkupsBySheetId + database.markupQueries.selectActiveMarkupById + database.markupQueries.selectById
     }
  }

  /**
   * Inner, so each execute uses the outer driver and adapters; the id is fixed at construction and
   * bound again on every run.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns a cursor over at most the rows whose id equals the encoded value, with deleted and
     * private rows included.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1902160899, """SELECT *
        |FROM markup
        |WHERE id = ?""".trimMargin(), 1) {
          bindString(1, database.markupAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "Markup.sq:selectById"
  }

  /**
   * The visible-row filter by id: the row must not be deleted and must be public or created by the
   * given user.
   */
  internal inner class SelectActiveMarkupByIdQuery<out T : Any>(
    val id: UUID,
    val creator_user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMarkupById, mapper) {
    /**
     * IS 0 and IS 1 match only those values, so a row with NULL is_private matches neither branch.
     * Example: a row with is_private 1 and creator 7 is returned for creator_user_id 7 and not for
     * 8.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1379822705, """SELECT *
        |FROM markup
        |WHERE id = ? AND deleted_at IS NULL AND (is_private IS 0 OR (is_private IS 1 AND creator_user_id = ?))""".trimMargin(),
        2) {
          bindString(1, database.markupAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
        }

    override fun toString(): String = "Markup.sq:selectActiveMarkupById"
  }

  /**
   * Holds the sheet and user for the sheet-wide version of the same visibility filter.
   */
  internal inner class SelectActiveMarkupsBySheetIdQuery<out T : Any>(
    val sheet_id: UUID,
    val creator_user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMarkupsBySheetId, mapper) {
    /**
     * Same deleted and private checks as SelectActiveMarkupByIdQuery, but it matches on sheet_id
     * and can return many rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1004390543, """SELECT *
        |FROM markup
        |WHERE sheet_id = ? AND deleted_at IS NULL AND (is_private IS 0 OR (is_private IS 1 AND creator_user_id = ?))""".trimMargin(),
        2) {
          bindString(1, database.markupAdapter.sheet_idAdapter.encode(sheet_id))
          bindLong(2, creator_user_id)
        }

    /**
     * Label returned by toString to name this query.
     */
    override fun toString(): String = "Markup.sq:selectActiveMarkupsBySheetId"
  }
}
