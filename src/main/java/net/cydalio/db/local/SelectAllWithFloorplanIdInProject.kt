package net.cydalio.db.local

import java.util.UUID
import org.joda.time.DateTime

/** A row of selectAllWithFloorplanIdInProject (Sheets), columns in select order. */
data class SelectAllWithFloorplanIdInProject(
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
  val floorplan_id: UUID,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
)
