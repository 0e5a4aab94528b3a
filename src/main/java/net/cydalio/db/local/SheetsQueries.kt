/*
 * SheetsQueries declares the read and write statements for the sheet table. Each read returns a
 * SQLDelight Query, which runs only when executed and can notify listeners when the table changes.
 * Writes return nothing. Because the interface extends Transacter, callers can wrap several writes
 * in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Implementations come from the database layer; this interface carries only signatures.
 */
interface SheetsQueries : Transacter {
  /**
   * Returns a projection type rather than Sheets, so its rows hold only the columns that type
   * declares.
   */
  fun selectAllWithFloorplanIdInProject(project_id: UUID):
      Query<SelectAllWithFloorplanIdInProject>

  fun findActiveSheet(id: UUID): Query<Sheets>

  fun selectById(id: UUID): Query<Sheets>

  /**
   * Takes a collection, so one call binds several ids. An empty collection is passed through as
   * is.
   */
  fun selectByIds(id: Collection<UUID>): Query<Sheets>

  /**
   * floorplan_id is nullable here even though it is a lookup key, so callers may pass null.
   */
  fun findActiveSheetsOrderedByVersionFor(floorplan_id: UUID?): Query<Sheets>

  fun findLatestActiveSheetFor(floorplan_id: UUID?): Query<Sheets>

  /**
   * The version parameter is compared against the sheet versions in the statement.
   */
  fun findPreviousActiveSheetFor(floorplan_id: UUID?, version: Int): Query<Sheets>

  fun selectAllDeletedSheetsThatAreCached():
      Query<SelectAllDeletedSheetsThatAreCached>

  /**
   * Yields bare ids, which are already converted back to UUID.
   */
  fun selectActiveSheetIdsInProject(project_id: UUID): Query<UUID>

  /**
   * offset_value is a Long and is bound directly into the statement.
   */
  fun findOldSheetVersionThresholdFor(floorplan_id: UUID?, offset_value: Long): Query<Sheets>

  /**
   * Takes two project id parameters that are bound independently. The signature does not force
   * them to match.
   */
  fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(project_id: UUID,
      project_id_: UUID):
      Query<FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap>

  /**
   * Every column must be supplied. There are no defaults, so nullable columns need an explicit
   * null.
   */
  fun insert(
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
  )

  /**
   * Has the same parameter list and order as insert.
   */
  fun insertOrReplace(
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
  )

  /**
   * id comes last, after all the column values, and selects the row to change. Every other column
   * is overwritten, so the caller must pass the current values for any field it keeps.
   */
  fun update(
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
  )

  fun deleteByProjectId(project_id: UUID)

  /**
   * Like selectByIds, this takes a collection of ids in a single call.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
