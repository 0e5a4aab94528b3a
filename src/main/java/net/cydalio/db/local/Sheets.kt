/*
 * Sheets defines the row shape for the local sheet table: one immutable value per row, a
 * multi-line toString for debugging, and an Adapter that bundles the column converters. UUID
 * columns are stored as String and DateTime columns as Long through those converters.
 * SheetsQueries reads and writes this same set of columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Nullable properties mirror nullable columns. Because this is a data class, equality and copy()
 * cover every one of these properties, so two rows are equal only when all the values match.
 */
data class Sheets(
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
  val deleted_at: DateTime?
) {
  /**
   * trimMargin strips everything up to and including the leading "|" on each line, so the output
   * starts at "Sheets [". Null values print as "null".
   */
  override fun toString(): String = """
  |Sheets [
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
  |]
  """.trimMargin()

  /**
   * The database driver needs one converter for each column whose Kotlin type the store cannot
   * hold directly. floorplan_id and deleted_at are nullable, yet their adapters take non-null
   * types, so a converter only ever sees present values.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
