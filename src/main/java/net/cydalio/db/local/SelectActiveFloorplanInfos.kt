/*
 * Holds one flat, immutable result row that places floorplan columns beside sheet columns, with
 * the floorplans_ and sheets_ prefixes keeping same-named columns such as id apart.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * As a data class, equals, hashCode and copy cover all thirteen constructor properties, so two
 * rows match only when every floorplan and sheet column matches.
 */
data class SelectActiveFloorplanInfos(
    // Floorplans
    val floorplans_id: UUID,
    val floorplans_created_at: DateTime,
    val floorplans_name: String,
    val floorplans_description: String?,
    val floorplans_is_name_confirmed: Boolean,
    val floorplans_project_id: UUID,
    val floorplans_folder_id: UUID?,
    // Sheets
    val sheets_id: UUID,
    val sheets_version: Int,
    val sheets_has_conflicts: Boolean,
    val sheets_has_errors: Boolean,
    val sheets_thumb_url: String?,
    val sheets_android_full_file_url: String?
) {
    /**
     * trimMargin strips each line up to and including its leading bar and drops the blank first
     * and last lines, so output begins with the class name; nullable columns print as null.
     */
    override fun toString(): String = """
  |SelectActiveFloorplanInfos [
  |  floorplans_id: $floorplans_id
  |  floorplans_created_at: $floorplans_created_at
  |  floorplans_name: $floorplans_name
  |  floorplans_description: $floorplans_description
  |  floorplans_is_name_confirmed: $floorplans_is_name_confirmed
  |  floorplans_project_id: $floorplans_project_id
  |  floorplans_folder_id: $floorplans_folder_id
  |  sheets_id: $sheets_id
  |  sheets_version: $sheets_version
  |  sheets_has_conflicts: $sheets_has_conflicts
  |  sheets_has_errors: $sheets_has_errors
  |  sheets_thumb_url: $sheets_thumb_url
  |  sheets_android_full_file_url: $sheets_android_full_file_url
  |]
  """.trimMargin()
}
