/*
 * Represents one query result row as an immutable data class, so equality, hashCode, copy and
 * componentN cover every constructor property. The custom toString replaces the generated one with
 * a multi-line listing of all fields.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * The first group of properties describes a sheet, including its sizes, URLs and timestamps, and
 * here deleted_at is non-null. From sheet_id onward a second group carries its own floorplan_id_,
 * project_id_ and version_, plus the cache flags and cache timestamps; the trailing underscore
 * keeps those names distinct from the sheet's. Unlike floorplan_id, floorplan_id_ is non-null.
 */
data class SelectAllDeletedSheetsThatAreCached(
    val id: UUID,
    val name: String,
    val version: Int,
    val description: String?,
    val notes: String?,
    val has_conflicts: Boolean,
    val has_errors: Boolean,
    val thumb_url: String?,
    val android_full_file_url: String?,
    val file_width: Int?,
    val file_height: Int?,
    val android_file_width: Int?,
    val android_file_height: Int?,
    val original_width: Int?,
    val original_height: Int?,
    val meters_per_pixel: Float?,
    val pdf_width: Float?,
    val pdf_height: Float?,
    val rotate_degrees: Int?,
    val text_content_url: String?,
    val tile_size: Int?,
    val tiles_base_url: String?,
    val tiles_package_url: String?,
    val project_id: UUID,
    val floorplan_id: UUID?,
    val created_at: DateTime,
    val updated_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime,
    val sheet_id: UUID,
    val floorplan_id_: UUID,
    val project_id_: UUID,
    val version_: Int,
    val is_thumb_file_cached: Boolean,
    val is_full_file_cached: Boolean,
    val cached_at: DateTime,
    val freshness_checked_at: DateTime
) {
  /**
   * trimMargin strips each line up to and including its leading '|' and drops the blank first and
   * last lines, so the text starts at the class name and ends with ']'. Null values print as null.
   * A new property must be added here by hand, or it will be missing from the output.
   */
  override fun toString(): String = """
  |SelectAllDeletedSheetsThatAreCached [
  |  id: $id
  |  name: $name
  |  version: $version
  |  description: $description
  |  notes: $notes
  |  has_conflicts: $has_conflicts
  |  has_errors: $has_errors
  |  thumb_url: $thumb_url
  |  android_full_file_url: $android_full_file_url
  |  file_width: $file_width
  |  file_height: $file_height
  |  android_file_width: $android_file_width
  |  android_file_height: $android_file_height
  |  original_width: $original_width
  |  original_height: $original_height
  |  meters_per_pixel: $meters_per_pixel
  |  pdf_width: $pdf_width
  |  pdf_height: $pdf_height
  |  rotate_degrees: $rotate_degrees
  |  text_content_url: $text_content_url
  |  tile_size: $tile_size
  |  tiles_base_url: $tiles_base_url
  |  tiles_package_url: $tiles_package_url
  |  project_id: $project_id
  |  floorplan_id: $floorplan_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  sheet_id: $sheet_id
  |  floorplan_id_: $floorplan_id_
  |  project_id_: $project_id_
  |  version_: $version_
  |  is_thumb_file_cached: $is_thumb_file_cached
  |  is_full_file_cached: $is_full_file_cached
  |  cached_at: $cached_at
  |  freshness_checked_at: $freshness_checked_at
  |]
  """.trimMargin()
}
