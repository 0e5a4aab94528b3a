/*
 * Stores and reads rows of the sheets table through a SqlDriver, and keeps observers of those rows
 * informed when they change. Each read comes in two forms: a generic method that hands the decoded
 * columns to a caller's mapper, and a typed override that passes the matching constructor, such as
 * Sheets, as that mapper. Reads are wrapped in Query objects. Most are inner query classes that
 * hold their arguments and run their SQL on every execute; one is a plain Query built from fixed
 * SQL. The library adds a Query to the copy-on-write list it was given when its first listener
 * attaches. Every write runs its statement and then calls notifyQueries with the same set of query
 * groups, including groups from other query classes of the shared database, so their listeners
 * re-read. Values cross the driver as strings, longs and doubles, and UUID and DateTime columns
 * pass through the adapters held by the database.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap
import net.cydalio.db.local.SelectAllDeletedSheetsThatAreCached
import net.cydalio.db.local.SelectAllWithFloorplanIdInProject
import net.cydalio.db.local.Sheets
import net.cydalio.db.local.SheetsQueries

import org.joda.time.DateTime
import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SheetsQueriesImpl(
        internal val database: SqlDelightDatabaseImpl,
        private val driver: SqlDriver
) : TransacterImpl(driver), SheetsQueries {
  /**
   * Each of these lists collects the live Query objects of one read. A query is added while it has
   * listeners, and notifyQueries walks the lists after a write. Because the lists are
   * copy-on-write, a notification iterates a snapshot even if a listener attaches or detaches
   * while it is running. All writes in this class notify selectAll along with the other sheet
   * groups.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectByIdQuery, which passes this list to its Query superclass. Every id lookup
   * shares it, so one write notifies all of them, whatever id each one holds.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by every SelectByIdsQuery, whatever the size of its id collection, so a single
   * notification reaches each of them.
   */
  internal val selectByIds: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed to the plain Query built in selectAllDeletedSheetsThatAreCached, not to an inner query
   * class.
   */
  internal val selectAllDeletedSheetsThatAreCached: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectAllWithFloorplanIdInProjectQuery. One list serves every project id.
   */
  internal val selectAllWithFloorplanIdInProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectActiveSheetIdsInProjectQuery, whose rows are bare sheet ids rather than full
   * sheets.
   */
  internal val selectActiveSheetIdsInProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by FindOldSheetVersionThresholdForQuery. A notification re-runs each query with the
   * floorplan id and offset it was built with.
   */
  internal val findOldSheetVersionThresholdFor: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by FindLatestActiveSheetForQuery, for both the null and the non-null floorplan form of
   * its SQL.
   */
  internal val findLatestActiveSheetFor: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by FindPreviousActiveSheetForQuery. Each entry keeps its own floorplan id and version
   * bound.
   */
  internal val findPreviousActiveSheetFor: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMapQuery. That query also
   * reads floorplans, but only sheet writes in this class notify it here.
   */
  internal val findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Filled by FindActiveSheetQuery, the id lookup that skips soft-deleted rows.
   */
  internal val findActiveSheet: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by FindActiveSheetsOrderedByVersionForQuery, the unlimited per-floorplan listing.
   */
  internal val findActiveSheetsOrderedByVersionFor: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds the lookup of one sheet by id, deleted or not, and turns each row into T. Columns are
   * read by position 0 through 28, so the sheets table must expose them in the order of the
   * mapper's parameters. Non-null columns use !! and throw a NullPointerException if the stored
   * value is null; nullable ones pass null through. The query keeps the id, so re-executing after
   * a notification reads the row again for that same id.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) {
    // Booleans come back as longs, and only exactly 1 reads as true, so 0 or any other number
    // gives false. Integer columns are narrowed with toInt. Float columns are read as doubles and
    // narrowed, which returns the same Float that insert widened: 0.25f stored as 0.25 reads back
    // as 0.25f.
    cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Feeds the decoded columns into the Sheets constructor in the same order. The first lambda
   * parameter is id_ so it does not hide the id argument being looked up.
   */
  override fun selectById(id: UUID): Query<Sheets> = selectById(id) { id_, name, version, description,
      notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height,
      android_file_width, android_file_height, original_width, original_height, meters_per_pixel,
      pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url,
      tiles_package_url, project_id, floorplan_id, created_at, updated_at, device_updated_at,
      deleted_at ->
    Sheets(
      id_,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Decodes rows exactly as selectById does, but matches every id in the collection. The result
   * holds zero or more rows in whatever order the database returns, since the SQL has no ORDER BY.
   * The length of the IN list follows the collection size at each execution.
   */
  fun <T : Any> selectByIds(id: Collection<UUID>, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> =
        SelectByIdsQuery(id) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Builds Sheets rows from selectByIds. Duplicate ids in the collection add placeholders, but
   * each stored row still comes back once, because IN only tests membership.
   */
  override fun selectByIds(id: Collection<UUID>): Query<Sheets> = selectByIds(id) { id_, name, version,
      description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width,
      file_height, android_file_width, android_file_height, original_width, original_height,
      meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size,
      tiles_base_url, tiles_package_url, project_id, floorplan_id, created_at, updated_at,
      device_updated_at, deleted_at ->
    Sheets(
      id_,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Reads the sheet with the given id only while its deleted_at is null. A soft-deleted sheet
   * therefore gives an empty result here, where selectById would still return it.
   */
  fun <T : Any> findActiveSheet(id: UUID, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> =
        FindActiveSheetQuery(id) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Typed form of findActiveSheet that copies all 29 decoded columns into Sheets, in order. The
   * result has at most the one row findActiveSheet selects.
   */
  override fun findActiveSheet(id: UUID): Query<Sheets> = findActiveSheet(id) { id_, name, version,
      description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width,
      file_height, android_file_width, android_file_height, original_width, original_height,
      meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size,
      tiles_base_url, tiles_package_url, project_id, floorplan_id, created_at, updated_at,
      device_updated_at, deleted_at ->
    Sheets(
      id_,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Lists the non-deleted sheets of one floorplan, highest version first. A null floorplan_id
   * selects the sheets that have no floorplan. Stored versions 1, 3 and 2 come out as 3, 2, 1.
   * Nothing limits the row count.
   */
  fun <T : Any> findActiveSheetsOrderedByVersionFor(floorplan_id: UUID?, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T):
      Query<T> = FindActiveSheetsOrderedByVersionForQuery(floorplan_id) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * floorplan_id_ names the row's column so the lambda does not hide the floorplan_id argument,
   * which the query still needs for its SQL.
   */
  override fun findActiveSheetsOrderedByVersionFor(floorplan_id: UUID?): Query<Sheets> =
      findActiveSheetsOrderedByVersionFor(floorplan_id) { id, name, version, description, notes,
      has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height,
      android_file_width, android_file_height, original_width, original_height, meters_per_pixel,
      pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url,
      tiles_package_url, project_id, floorplan_id_, created_at, updated_at, device_updated_at,
      deleted_at ->
    Sheets(
      id,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id_,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Finds at most one active sheet of a floorplan because of LIMIT 1, so executeAsOneOrNull fits
   * its result. The version argument is only compared with <, never matched, so it need not belong
   * to a stored row.
   */
  fun <T : Any> findPreviousActiveSheetFor(floorplan_id: UUID?, version: Int, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T>
      = FindPreviousActiveSheetForQuery(floorplan_id, version) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * The row's version arrives as version_ so the lambda does not hide the version bound the query
   * compares against.
   */
  override fun findPreviousActiveSheetFor(floorplan_id: UUID?, version: Int): Query<Sheets> =
      findPreviousActiveSheetFor(floorplan_id, version) { id, name, version_, description, notes,
      has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height,
      android_file_width, android_file_height, original_width, original_height, meters_per_pixel,
      pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url,
      tiles_package_url, project_id, floorplan_id_, created_at, updated_at, device_updated_at,
      deleted_at ->
    Sheets(
      id,
      name,
      version_,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id_,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Yields the active sheet with the highest version for a floorplan, or nothing when every sheet
   * of it is deleted or it has none. With active versions 3 and 5 and a deleted version 9, it
   * returns version 5.
   */
  fun <T : Any> findLatestActiveSheetFor(floorplan_id: UUID?, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> =
        FindLatestActiveSheetForQuery(floorplan_id) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Typed form of findLatestActiveSheetFor. floorplan_id_ keeps the row column apart from the
   * argument.
   */
  override fun findLatestActiveSheetFor(floorplan_id: UUID?): Query<Sheets> =
      findLatestActiveSheetFor(floorplan_id) { id, name, version, description, notes, has_conflicts,
      has_errors, thumb_url, android_full_file_url, file_width, file_height, android_file_width,
      android_file_height, original_width, original_height, meters_per_pixel, pdf_width, pdf_height,
      rotate_degrees, text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id,
      floorplan_id_, created_at, updated_at, device_updated_at, deleted_at ->
    Sheets(
      id,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id_,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Picks one active sheet by rank. Rows are sorted by version descending, offset_value skips that
   * many, and LIMIT 1 keeps the next, so an offset of 0 gives the latest sheet. With active
   * versions 7, 5, 4 and 2, an offset of 2 returns version 4, and an offset of 4 or more returns
   * no row.
   */
  fun <T : Any> findOldSheetVersionThresholdFor(
    floorplan_id: UUID?,
    offset_value: Long,
    mapper: (
      id: UUID,
      name: String,
      version: Int,
      description: String?,
      notes: String?,
      has_conflicts: Boolean,
      has_errors: Boolean,
      thumb_url: String?,
      android_full_file_url: String?,
      file_width: Int?,
      file_height: Int?,
      android_file_width: Int?,
      android_file_height: Int?,
      original_width: Int?,
      original_height: Int?,
      meters_per_pixel: Float?,
      pdf_width: Float?,
      pdf_height: Float?,
      rotate_degrees: Int?,
      text_content_url: String?,
      tile_size: Int?,
      tiles_base_url: String?,
      tiles_package_url: String?,
      project_id: UUID,
      floorplan_id: UUID?,
      created_at: DateTime,
      updated_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = FindOldSheetVersionThresholdForQuery(floorplan_id, offset_value) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Typed form of findOldSheetVersionThresholdFor that passes the ranked row straight into Sheets.
   */
  override fun findOldSheetVersionThresholdFor(floorplan_id: UUID?, offset_value: Long): Query<Sheets> =
      findOldSheetVersionThresholdFor(floorplan_id, offset_value) { id, name, version, description,
      notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height,
      android_file_width, android_file_height, original_width, original_height, meters_per_pixel,
      pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url,
      tiles_package_url, project_id, floorplan_id_, created_at, updated_at, device_updated_at,
      deleted_at ->
    Sheets(
      id,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id,
      floorplan_id_,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Builds the joined row type and asserts deleted_at with !!. The SQL keeps only rows where
   * deleted_at IS NOT NULL, so the assertion holds for every row it returns. The 29 sheet columns
   * come first, then the eight cached-info columns; those whose names clash with sheet columns
   * carry a trailing underscore.
   */
  override fun selectAllDeletedSheetsThatAreCached(): Query<SelectAllDeletedSheetsThatAreCached>
      = selectAllDeletedSheetsThatAreCached { id, name, version, description, notes, has_conflicts,
      has_errors, thumb_url, android_full_file_url, file_width, file_height, android_file_width,
      android_file_height, original_width, original_height, meters_per_pixel, pdf_width, pdf_height,
      rotate_degrees, text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id,
      floorplan_id, created_at, updated_at, device_updated_at, deleted_at, sheet_id, floorplan_id_,
      project_id_, version_, is_thumb_file_cached, is_full_file_cached, cached_at,
      freshness_checked_at ->
    SelectAllDeletedSheetsThatAreCached(
      id, name, version, description, notes, has_conflicts, has_errors, thumb_url,
      android_full_file_url, file_width, file_height, android_file_width, android_file_height,
      original_width, original_height, meters_per_pixel, pdf_width, pdf_height, rotate_degrees,
      text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id, floorplan_id,
      created_at, updated_at, device_updated_at, deleted_at!!, sheet_id, floorplan_id_, project_id_,
      version_, is_thumb_file_cached, is_full_file_cached, cached_at, freshness_checked_at
    )
  }

  /**
   * Joins each soft-deleted sheet with its cached_sheets_info row through sheet_id. A deleted
   * sheet without cached info is left out, and a sheet with several info rows appears once per
   * row. It takes no arguments, so a plain Query with fixed SQL and a non-null identifier is
   * enough. SELECT * puts the sheets columns at positions 0 to 28 and the cached info at 29 to 36,
   * the order the mapper reads.
   */
  fun <T : Any> selectAllDeletedSheetsThatAreCached(mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    sheet_id: UUID,
    floorplan_id_: UUID,
    project_id_: UUID,
    version_: Int,
    is_thumb_file_cached: Boolean,
    is_full_file_cached: Boolean,
    cached_at: DateTime,
    freshness_checked_at: DateTime
  ) -> T): Query<T> = Query(591748198, selectAllDeletedSheetsThatAreCached,
        driver, "Sheets.sq", "selectAllDeletedSheetsThatAreCached",
        "SELECT *\nFROM sheets\nJOIN cached_sheets_info ON cached_sheets_info.sheet_id = sheets.id\nWHERE deleted_at IS NOT NULL") { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      cursor.getString(24)?.let { database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) },
      database.cached_sheets_infoAdapter.sheet_idAdapter.decode(cursor.getString(29)!!),
      database.cached_sheets_infoAdapter.floorplan_idAdapter.decode(cursor.getString(30)!!),
      database.cached_sheets_infoAdapter.project_idAdapter.decode(cursor.getString(31)!!),
      cursor.getLong(32)!!.toInt(),
      cursor.getLong(33)!! == 1L,
      cursor.getLong(34)!! == 1L,
      database.cached_sheets_infoAdapter.cached_atAdapter.decode(cursor.getLong(35)!!),
      database.cached_sheets_infoAdapter.freshness_checked_atAdapter.decode(cursor.getLong(36)!!)
    )
  }

  /**
   * Returns every sheet of a project that has a floorplan, deleted ones included, since the SQL
   * does not test deleted_at. Because the WHERE clause excludes a null floorplan_id, column 24 is
   * decoded with !!, and the mapper receives a non-null UUID, unlike the other sheet readers.
   */
  fun <T : Any> selectAllWithFloorplanIdInProject(project_id: UUID, mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> =
        SelectAllWithFloorplanIdInProjectQuery(project_id) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
      database.sheetsAdapter.floorplan_idAdapter.decode(cursor.getString(24)!!),
      database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
      database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
      database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
      cursor.getLong(28)?.let { database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * project_id_ names the row's column so the lambda does not hide the project_id argument. The
   * row class takes a non-null floorplan id.
   */
  override fun selectAllWithFloorplanIdInProject(project_id: UUID):
      Query<SelectAllWithFloorplanIdInProject> = selectAllWithFloorplanIdInProject(project_id) { id,
      name, version, description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url,
      file_width, file_height, android_file_width, android_file_height, original_width,
      original_height, meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url,
      tile_size, tiles_base_url, tiles_package_url, project_id_, floorplan_id, created_at, updated_at,
      device_updated_at, deleted_at ->
    SelectAllWithFloorplanIdInProject(
      id,
      name,
      version,
      description,
      notes,
      has_conflicts,
      has_errors,
      thumb_url,
      android_full_file_url,
      file_width,
      file_height,
      android_file_width,
      android_file_height,
      original_width,
      original_height,
      meters_per_pixel,
      pdf_width,
      pdf_height,
      rotate_degrees,
      text_content_url,
      tile_size,
      tiles_base_url,
      tiles_package_url,
      project_id_,
      floorplan_id,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Returns only the ids of non-deleted sheets in a project, decoded from column 0, the single
   * column the SQL selects. A project with no active sheets yields an empty list.
   */
  override fun selectActiveSheetIdsInProject(project_id: UUID): Query<UUID> =
        SelectActiveSheetIdsInProjectQuery(project_id) { cursor ->
    database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Maps each row to a sheet id paired with its floorplan id. Both columns are decoded with !!.
   * floorplan_id cannot be null here, because an IN test against the subquery never matches a null
   * value.
   */
  fun <T : Any> findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(
    project_id: UUID,
    project_id_: UUID,
    mapper: (
      sheets_id: UUID,
      sheets_floorplan_id: UUID
    ) -> T
  ): Query<T> = FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMapQuery(project_id,
      project_id_) { cursor ->
    mapper(
      database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.sheetsAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!)
    )
  }

  /**
   * Wraps each pair in the row class. project_id filters sheets and project_id_ filters
   * floorplans; they are bound separately, so passing different values would match sheets of one
   * project against floorplans of another.
   */
  override fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(project_id: UUID,
      project_id_: UUID): Query<FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap> =
      findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(project_id, project_id_) {
      // The parameter names follow the SELECT aliases sheets_id and sheets_floorplan_id, in column
      // order.
      sheets_id, sheets_floorplan_id ->
    FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(
      sheets_id,
      sheets_floorplan_id
    )
  }

  /**
   * Adds one sheet row with all 29 columns given by the caller. Nothing is defaulted here, so a
   * null argument stores SQL NULL. A plain INSERT leaves any conflict to the table's constraints;
   * insertOrReplace is the variant that replaces a conflicting row.
   */
  override fun insert(
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The identifier lets the driver reuse a prepared statement for this fixed SQL, and the same
    // number tags the notification below. The 29 placeholders line up with the 29 bind calls,
    // indexes 1 through 29.
    driver.execute(-143703014, """
    |INSERT INTO sheets (
    |    id,
    |    name,
    |    version,
    |    description,
    |    notes,
    |    has_conflicts,
    |    has_errors,
    |    thumb_url,
    |    android_full_file_url,
    |    file_width,
    |    file_height,
    |    android_file_width,
    |    android_file_height,
    |    original_width,
    |    original_height,
    |    meters_per_pixel,
    |    pdf_width,
    |    pdf_height,
    |    rotate_degrees,
    |    text_content_url,
    |    tile_size,
    |    tiles_base_url,
    |    tiles_package_url,
    |    project_id,
    |    floorplan_id,
    |    created_at,
    |    updated_at,
    |    device_updated_at,
    |    deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 29) {
      // The UUID goes through the adapter to text. A later lookup must encode its id with the same
      // adapter for = to match.
      bindString(1, database.sheetsAdapter.idAdapter.encode(id))
      bindString(2, name)
      // The Int is widened to Long; reading it back with toInt restores the same value.
      bindLong(3, version.toLong())
      bindString(4, description)
      bindString(5, notes)
      // Booleans are stored as 1 or 0, which matches the == 1L test used when reading.
      bindLong(6, if (has_conflicts) 1L else 0L)
      bindLong(7, if (has_errors) 1L else 0L)
      bindString(8, thumb_url)
      bindString(9, android_full_file_url)
      // Nullable numbers become SQL NULL through ?.let, and otherwise the widened value is bound.
      bindLong(10, file_width?.let { it.toLong() })
      bindLong(11, file_height?.let { it.toLong() })
      bindLong(12, android_file_width?.let { it.toLong() })
      bindLong(13, android_file_height?.let { it.toLong() })
      bindLong(14, original_width?.let { it.toLong() })
      bindLong(15, original_height?.let { it.toLong() })
      // Widening a Float to Double is exact, so the later getDouble(..).toFloat() yields the
      // original Float.
      bindDouble(16, meters_per_pixel?.let { it.toDouble() })
      bindDouble(17, pdf_width?.let { it.toDouble() })
      bindDouble(18, pdf_height?.let { it.toDouble() })
      bindLong(19, rotate_degrees?.let { it.toLong() })
      bindString(20, text_content_url)
      bindLong(21, tile_size?.let { it.toLong() })
      bindString(22, tiles_base_url)
      bindString(23, tiles_package_url)
      bindString(24, database.sheetsAdapter.project_idAdapter.encode(project_id))
      // A null floorplan_id is stored as NULL, which only the IS form of the floorplan queries can
      // match.
      bindString(25, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
      // Timestamps are stored as the Long values the DateTime adapters produce, so ordering and
      // comparison depend on that encoding.
      bindLong(26, database.sheetsAdapter.created_atAdapter.encode(created_at))
      bindLong(27, database.sheetsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(28, database.sheetsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // deleted_at binds NULL for a sheet that is not deleted, and every active query tests for
      // exactly that NULL.
      bindLong(29, deleted_at?.let { database.sheetsAdapter.deleted_atAdapter.encode(it) })
      }
    // Notification runs after the statement; inside a transaction the library defers it until
    // commit. The set reaches every sheets read group and also groups from the floorplans,
    // rfiPlans, attachment and attachmentMultiHyperlink query classes of the same database, so
    // their listeners re-run as well. The lambda builds the combined list only when notification
    // happens.
    notifyQueries(-143703014, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Takes the same columns and binds them the same way as insert. INSERT OR REPLACE makes SQLite
   * delete any existing row that breaks a uniqueness constraint with this one and then insert this
   * row in its place.
   */
  override fun insertOrReplace(
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // A separate identifier keeps this statement's cached prepared form apart from insert's,
    // because the SQL text differs.
    driver.execute(-288604073, """
    |INSERT OR REPLACE INTO sheets (
    |    id,
    |    name,
    |    version,
    |    description,
    |    notes,
    |    has_conflicts,
    |    has_errors,
    |    thumb_url,
    |    android_full_file_url,
    |    file_width,
    |    file_height,
    |    android_file_width,
    |    android_file_height,
    |    original_width,
    |    original_height,
    |    meters_per_pixel,
    |    pdf_width,
    |    pdf_height,
    |    rotate_degrees,
    |    text_content_url,
    |    tile_size,
    |    tiles_base_url,
    |    tiles_package_url,
    |    project_id,
    |    floorplan_id,
    |    created_at,
    |    updated_at,
    |    device_updated_at,
    |    deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 29) {
      // Bind order matches insert: id first, deleted_at last.
      bindString(1, database.sheetsAdapter.idAdapter.encode(id))
      bindString(2, name)
      bindLong(3, version.toLong())
      bindString(4, description)
      bindString(5, notes)
      // Booleans again become 1 or 0, so a replaced row reads back exactly as an inserted one.
      bindLong(6, if (has_conflicts) 1L else 0L)
      bindLong(7, if (has_errors) 1L else 0L)
      bindString(8, thumb_url)
      bindString(9, android_full_file_url)
      bindLong(10, file_width?.let { it.toLong() })
      bindLong(11, file_height?.let { it.toLong() })
      bindLong(12, android_file_width?.let { it.toLong() })
      bindLong(13, android_file_height?.let { it.toLong() })
      bindLong(14, original_width?.let { it.toLong() })
      bindLong(15, original_height?.let { it.toLong() })
      bindDouble(16, meters_per_pixel?.let { it.toDouble() })
      bindDouble(17, pdf_width?.let { it.toDouble() })
      bindDouble(18, pdf_height?.let { it.toDouble() })
      bindLong(19, rotate_degrees?.let { it.toLong() })
      bindString(20, text_content_url)
      bindLong(21, tile_size?.let { it.toLong() })
      bindString(22, tiles_base_url)
      bindString(23, tiles_package_url)
      // The project id must use the same adapter as every project lookup for later = tests to
      // match.
      bindString(24, database.sheetsAdapter.project_idAdapter.encode(project_id))
      bindString(25, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
      bindLong(26, database.sheetsAdapter.created_atAdapter.encode(created_at))
      bindLong(27, database.sheetsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(28, database.sheetsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // Passing null for deleted_at brings a replaced sheet back into the active queries.
      bindLong(29, deleted_at?.let { database.sheetsAdapter.deleted_atAdapter.encode(it) })
      }
    notifyQueries(-288604073, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Rewrites every column except id of the sheet whose id matches. id is the last parameter
   * because it belongs to the WHERE clause. When no row has that id, nothing changes, yet the
   * notification below still fires.
   */
  override fun update(
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    has_conflicts: Boolean,
    has_errors: Boolean,
    thumb_url: String?,
    android_full_file_url: String?,
    file_width: Int?,
    file_height: Int?,
    android_file_width: Int?,
    android_file_height: Int?,
    original_width: Int?,
    original_height: Int?,
    meters_per_pixel: Float?,
    pdf_width: Float?,
    pdf_height: Float?,
    rotate_degrees: Int?,
    text_content_url: String?,
    tile_size: Int?,
    tiles_base_url: String?,
    tiles_package_url: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // The binder goes inside the parentheses here rather than as a trailing lambda. The 29
    // placeholders are 28 SET values followed by the WHERE id.
    driver.execute(201243178, """
    |UPDATE sheets
    |SET
    |    name = ?,
    |    version = ?,
    |    description = ?,
    |    notes = ?,
    |    has_conflicts = ?,
    |    has_errors = ?,
    |    thumb_url = ?,
    |    android_full_file_url = ?,
    |    file_width = ?,
    |    file_height = ?,
    |    android_file_width = ?,
    |    android_file_height = ?,
    |    original_width = ?,
    |    original_height = ?,
    |    meters_per_pixel = ?,
    |    pdf_width = ?,
    |    pdf_height = ?,
    |    rotate_degrees = ?,
    |    text_content_url = ?,
    |    tile_size = ?,
    |    tiles_base_url = ?,
    |    tiles_package_url = ?,
    |    project_id = ?,
    |    floorplan_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?
    |WHERE id = ?
    """.trimMargin(), 29, {
      // Indexes are one lower than in insert, because name takes the first placeholder.
      bindString(1, name)
      bindLong(2, version.toLong())
      bindString(3, description)
      bindString(4, notes)
      // has_conflicts and has_errors are stored as 1 or 0, as on insert.
      bindLong(5, if (has_conflicts) 1L else 0L)
      bindLong(6, if (has_errors) 1L else 0L)
      bindString(7, thumb_url)
      bindString(8, android_full_file_url)
      bindLong(9, file_width?.let { it.toLong() })
      bindLong(10, file_height?.let { it.toLong() })
      bindLong(11, android_file_width?.let { it.toLong() })
      bindLong(12, android_file_height?.let { it.toLong() })
      bindLong(13, original_width?.let { it.toLong() })
      bindLong(14, original_height?.let { it.toLong() })
      bindDouble(15, meters_per_pixel?.let { it.toDouble() })
      bindDouble(16, pdf_width?.let { it.toDouble() })
      bindDouble(17, pdf_height?.let { it.toDouble() })
      bindLong(18, rotate_degrees?.let { it.toLong() })
      bindString(19, text_content_url)
      bindLong(20, tile_size?.let { it.toLong() })
      bindString(21, tiles_base_url)
      bindString(22, tiles_package_url)
      // The new project id is encoded with the same adapter that project lookups use.
      bindString(23, database.sheetsAdapter.project_idAdapter.encode(project_id))
      bindString(24, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
      bindLong(25, database.sheetsAdapter.created_atAdapter.encode(created_at))
      bindLong(26, database.sheetsAdapter.updated_atAdapter.encode(updated_at))
      bindLong(27, database.sheetsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // Setting deleted_at to a non-null time removes the sheet from every active query; setting
      // it to null restores it.
      bindLong(28, deleted_at?.let { database.sheetsAdapter.deleted_atAdapter.encode(it) })
      // id binds last, to the WHERE placeholder. Binding it first would write the id into name and
      // compare the stored id against the deleted_at value.
      bindString(29, database.sheetsAdapter.idAdapter.encode(id))
      })
    // The same notification set as the other writes, raised whether or not a row matched.
    notifyQueries(201243178, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Removes every sheet row of one project, deleted or not. A project with no sheets leaves the
   * table unchanged. This statement touches only the sheets table.
   */
  override fun deleteByProjectId(project_id: UUID) {
    // Fixed SQL with one parameter, so the driver can cache it under this identifier.
    driver.execute(-467863343, """
    |DELETE
    |FROM sheets
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // The project id is encoded with the adapter used on insert, or = would not match the stored
      // text.
      bindString(1, database.sheetsAdapter.project_idAdapter.encode(project_id))
    }
    // Notifies all sheet groups and the related groups in other query classes, even if no row was
    // removed.
    notifyQueries(-467863343, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Empties the sheets table in one statement with no arguments, then notifies the same groups as
   * every other write.
   */
  override fun deleteAll() {
    // There are zero parameters, so no binder is passed.
    driver.execute(1051725557, """DELETE FROM sheets""", 0)
    // Every listener re-runs, and the sheet queries now return empty results.
    notifyQueries(1051725557, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Deletes the sheets whose ids are in the collection. Ids with no row are ignored, and
   * duplicates only add placeholders.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the parenthesised placeholder list with one ? per id, so three ids
    // produce three placeholders.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps the driver from caching the statement, since its text varies with
    // the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM sheets
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so the id at index 0 binds to parameter 1 and the last id to
      // parameter id.size.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.sheetsAdapter.idAdapter.encode(id_))
      }
    }
    // The notification still carries a fixed identifier, even though the statement ran without
    // one.
    notifyQueries(1392226101, {database.sheetsQueries.selectActiveSheetIdsInProject +
        database.sheetsQueries.selectByIds +
        database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
        database.sheetsQueries.findActiveSheetsOrderedByVersionFor +
        database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
        database.sheetsQueries.selectById +
        database.sheetsQueries.findOldSheetVersionThresholdFor +
        database.sheetsQueries.selectAll +
        database.floorplansQueries.selectActiveFloorplanInfos +
        database.sheetsQueries.findLatestActiveSheetFor +
        database.sheetsQueries.selectAllDeletedSheetsThatAreCached +
        database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
        database.sheetsQueries.findActiveSheet +
        database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
        database.sheetsQueries.selectAllWithFloorplanIdInProject +
        database.sheetsQueries.findPreviousActiveSheetFor +
        database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId +
        database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment})
  }

  /**
   * Holds the id collection as given and rebuilds its SQL on each execute. A re-run after a
   * notification binds whatever the collection holds at that time.
   */
  internal inner class SelectByIdsQuery<out T : Any>(
    val id: Collection<UUID>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByIds, mapper) {
    /**
     * Runs on each execution, so the placeholder count always equals the current size of the
     * collection.
     */
    override fun execute(): SqlCursor {
      // One ? per id. The list is rebuilt every time rather than kept, because the size can differ
      // between runs.
      val idIndexes = createArguments(count = id.size)
      // The null identifier stops statement caching, since the SQL text depends on the id count.
      return driver.executeQuery(null, """
          |SELECT *
          |FROM sheets
          |WHERE id IN $idIndexes
          """.trimMargin(), id.size) {
        // Each id binds to the position after its index, using the same id adapter as insert.
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.sheetsAdapter.idAdapter.encode(id_))
        }
      }
    }

    /**
     * Names the source file and label of this query for debugging output.
     */
    override fun toString(): String = "Sheets.sq:selectByIds"
  }

  /**
   * Query for the sheets of a project that have a floorplan. Its SQL is fixed, so its identifier
   * is non-null.
   */
  internal inner class SelectAllWithFloorplanIdInProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllWithFloorplanIdInProject, mapper) {
    /**
     * floorplan_id IS NOT NULL is what lets the outer mapper decode column 24 with !!.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1590607598, """
        |SELECT *
        |FROM sheets
        |WHERE project_id = ? AND floorplan_id IS NOT NULL
        """.trimMargin(), 1) {
          // The only parameter is the encoded project id.
          bindString(1, database.sheetsAdapter.project_idAdapter.encode(project_id))
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:selectAllWithFloorplanIdInProject"
  }

  /**
   * Query for the active sheet ids of a project. Its mapper yields a UUID per row.
   */
  internal inner class SelectActiveSheetIdsInProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveSheetIdsInProject, mapper) {
    /**
     * Only sheets.id is selected, so the cursor has a single column at index 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1586750504, """
        |SELECT sheets.id
        |FROM sheets
        |WHERE sheets.project_id = ? AND sheets.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The project id is encoded like every other project_id bind in this class.
          bindString(1, database.sheetsAdapter.project_idAdapter.encode(project_id))
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:selectActiveSheetIdsInProject"
  }

  /**
   * Holds two project ids: one for the outer sheets filter, one for the floorplan subquery.
   */
  internal inner class FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMapQuery<out T : Any>(
    val project_id: UUID,
    val project_id_: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap, mapper) {
    /**
     * Keeps sheets that are not deleted, belong to the first project and point at a non-deleted
     * floorplan of the second project. Rows across all such floorplans are sorted by version
     * alone, so sheets of different floorplans interleave in the result.
     */
    override fun execute(): SqlCursor = driver.executeQuery(685562132, """
        |SELECT
        |    sheets.id AS sheets_id,
        |    sheets.floorplan_id AS sheets_floorplan_id 
        |FROM
        |    sheets 
        |WHERE
        |    sheets.project_id = ? 
        |    AND sheets.floorplan_id IN 
        |    (
        |        SELECT
        |            floorplans.id 
        |        FROM
        |            floorplans 
        |        WHERE
        |            floorplans.project_id = ? 
        |            AND floorplans.deleted_at IS NULL 
        |        ORDER BY
        |            floorplans.device_updated_at ASC
        |    )
        |    AND sheets.deleted_at IS NULL 
        |ORDER BY
        |    sheets.version DESC
        """.trimMargin(), 2) {
          // The first placeholder is sheets.project_id in the outer query.
          bindString(1, database.sheetsAdapter.project_idAdapter.encode(project_id))
          // The second placeholder is floorplans.project_id in the subquery. It is encoded with
          // the sheets adapter, so the floorplans table must store project ids in the same text
          // form for = to match.
          bindString(2, database.sheetsAdapter.project_idAdapter.encode(project_id_))
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String =
        "Sheets.sq:findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap"
  }

  /**
   * The previous-version query has the same IS/= switch as the other floorplan queries, so the SQL
   * text differs with floorplan_id. For that reason it runs with a null identifier and no prepared
   * statement is cached. Rows must have a version strictly less than the given one, and they come
   * out highest first and LIMIT 1 keeps the first, the nearest earlier active version. An empty result
   * means no earlier active version exists.
   */
  internal inner class FindPreviousActiveSheetForQuery<out T : Any>(
    val floorplan_id: UUID?,
    val version: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findPreviousActiveSheetFor, mapper) {
    // A null floorplan_id only matches with IS, never with =
    override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT *
        |FROM sheets
        |WHERE
        |    floorplan_id ${(if (floorplan_id == null) "IS" else "=")} ? AND
        |    version < ? AND
        |    deleted_at IS NULL
        |ORDER BY version DESC
        |LIMIT 1
        """.trimMargin(), 2) {
          // A null floorplan_id binds SQL NULL, which the IS form chosen in the SQL text then
          // matches. A non-null one goes through the floorplan adapter.
          bindString(1, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
          // The bound version is an exclusive upper limit. With active versions 2, 4 and 6 and a
          // version of 6, the row with version 4 comes back; with a version of 2, none does.
          bindLong(2, version.toLong())
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:findPreviousActiveSheetFor"
  }

  /**
   * Query for the newest active sheet of a floorplan. Its SQL text depends on whether floorplan_id
   * is null, so it runs with a null identifier.
   */
  internal inner class FindLatestActiveSheetForQuery<out T : Any>(
    val floorplan_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findLatestActiveSheetFor, mapper) {
    // A null floorplan_id only matches with IS, never with =
    override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT *
        |FROM sheets
        |WHERE
        |    floorplan_id ${(if (floorplan_id == null) "IS" else "=")} ? AND
        |    deleted_at IS NULL
        |ORDER BY version DESC
        |LIMIT 1
        """.trimMargin(), 1) {
          // A null floorplan_id binds NULL to pair with IS; otherwise the encoded UUID pairs with
          // =.
          bindString(1, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:findLatestActiveSheetFor"
  }

  /**
   * Query that returns the active sheet sitting offset_value places below the newest one, or
   * nothing when fewer rows exist.
   */
  internal inner class FindOldSheetVersionThresholdForQuery<out T : Any>(
    val floorplan_id: UUID?,
    val offset_value: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findOldSheetVersionThresholdFor, mapper) {
    // A null floorplan_id only matches with IS, never with =
    override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT *
        |FROM sheets
        |WHERE
        |    floorplan_id ${(if (floorplan_id == null) "IS" else "=")} ? AND
        |    deleted_at IS NULL
        |ORDER BY version DESC
        |LIMIT 1 OFFSET ?
        """.trimMargin(), 2) {
          // The floorplan bind follows the same null rule as the other floorplan queries.
          bindString(1, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
          // OFFSET takes the long as given. With active versions 9, 8 and 6, an offset of 1
          // returns version 8 and an offset of 3 returns nothing.
          bindLong(2, offset_value)
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:findOldSheetVersionThresholdFor"
  }

  /**
   * Query for all active sheets of a floorplan, newest first. With no LIMIT, the result can be
   * empty or can hold every active version.
   */
  internal inner class FindActiveSheetsOrderedByVersionForQuery<out T : Any>(
    val floorplan_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveSheetsOrderedByVersionFor, mapper) {
    // A null floorplan_id only matches with IS, never with =
    override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT *
        |FROM sheets
        |WHERE
        |    sheets.floorplan_id ${(if (floorplan_id == null) "IS" else "=")} ? AND
        |    sheets.deleted_at IS NULL
        |ORDER BY sheets.version DESC
        """.trimMargin(), 1) {
          // Binds NULL for sheets with no floorplan, matched through the IS form of the SQL.
          bindString(1, floorplan_id?.let { database.sheetsAdapter.floorplan_idAdapter.encode(it) })
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:findActiveSheetsOrderedByVersionFor"
  }

  /**
   * Query for one sheet by id that also requires deleted_at IS NULL. Its SQL is fixed, so the
   * driver can cache it under its identifier.
   */
  internal inner class FindActiveSheetQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveSheet, mapper) {
    /**
     * Both conditions must hold, so an existing but soft-deleted id returns an empty cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1153233471, """
        |SELECT *
        |FROM sheets
        |WHERE
        |    sheets.id = ? AND
        |    sheets.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The id is encoded with the same adapter as on insert.
          bindString(1, database.sheetsAdapter.idAdapter.encode(id))
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:findActiveSheet"
  }

  /**
   * Query for a sheet by id, whether or not it is deleted.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Fixed SQL with one parameter and a non-null identifier, so the prepared statement can be
     * reused.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-881782833, """
        |SELECT *
        |FROM sheets
        |WHERE id = ?
        """.trimMargin(), 1) {
          // The id is encoded with the same adapter used when the row was written.
          bindString(1, database.sheetsAdapter.idAdapter.encode(id))
        }

    /**
     * Label shown when this query is printed.
     */
    override fun toString(): String = "Sheets.sq:selectById"
  }

  /**
   * Binds each id of a collection to 1-based placeholders in iteration order, using the sheets id
   * adapter of the given SheetsQueriesImpl. As a function object, it fits wherever a
   * (SqlPreparedStatement) -> Unit binder is expected.
   */
  private class DeleteByIdsBinder(private val id: Collection<@JvmWildcard UUID>, private val impl: SheetsQueriesImpl) :
          (SqlPreparedStatement) -> Unit {
    /**
     * Binds nothing for an empty collection, since the loop body never runs.
     */
    override fun invoke(statement: SqlPreparedStatement) {
      // withIndex starts at 0, so the first id lands on parameter 1.
      for ((index, value) in id.withIndex()) {
        // The adapter is reached through impl because this nested class has no enclosing instance.
        statement.bindString(index + 1, impl.database.sheetsAdapter.idAdapter.encode(value))
      }
    }
  }

  /**
   * Binder that reads the id from an existing SelectByIdQuery and binds it to the single
   * placeholder of the id lookup.
   */
  private class SelectByIdBinder(private val impl: SheetsQueriesImpl, private val query: SheetsQueriesImpl.SelectByIdQuery<*>) :
          (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
      // Reads query.id at binding time, so it binds whatever id that query holds.
      statement.bindString(1, impl.database.sheetsAdapter.idAdapter.encode(query.id))
    }
  }

  // Reads one row of the sheets table and hands the decoded columns to the caller's mapper.
  internal class SelectByIdCursorMapper<T : Any>(
    private val mapper: (
      id: UUID,
      name: String,
      version: Int,
      description: String?,
      notes: String?,
      hasConflicts: Boolean,
      hasErrors: Boolean,
      thumbUrl: String?,
      androidFullFileUrl: String?,
      fileWidth: Int?,
      fileHeight: Int?,
      androidFileWidth: Int?,
      androidFileHeight: Int?,
      originalWidth: Int?,
      originalHeight: Int?,
      metersPerPixel: Float?,
      pdfWidth: Float?,
      pdfHeight: Float?,
      rotateDegrees: Int?,
      textContentUrl: String?,
      tileSize: Int?,
      tilesBaseUrl: String?,
      tilesPackageUrl: String?,
      projectId: UUID,
      floorplanId: UUID?,
      createdAt: DateTime,
      updatedAt: DateTime,
      deviceUpdatedAt: DateTime,
      deletedAt: DateTime?
    ) -> T,
    private val queries: SheetsQueriesImpl
  ) : (SqlCursor) -> T {
    /**
     * Decodes the 29 columns at the same positions and with the same null handling as the
     * selectById mapper lambda. It reaches the adapters through the queries instance instead of
     * the enclosing class, because this class is not inner.
     */
    override fun invoke(cursor: SqlCursor): T = mapper(
      cursor.getString(0)!!.let{ queries.database.sheetsAdapter.idAdapter.decode(it) },
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getLong(13)?.toInt(),
      cursor.getLong(14)?.toInt(),
      cursor.getDouble(15)?.toFloat(),
      cursor.getDouble(16)?.toFloat(),
      cursor.getDouble(17)?.toFloat(),
      cursor.getLong(18)?.toInt(),
      cursor.getString(19),
      cursor.getLong(20)?.toInt(),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23)!!.let{ queries.database.sheetsAdapter.project_idAdapter.decode(it) },
      cursor.getString(24)?.let{ queries.database.sheetsAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(25)!!.let{ queries.database.sheetsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(26)!!.let{ queries.database.sheetsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(27)!!.let{ queries.database.sheetsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(28)?.let{ queries.database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }
}
