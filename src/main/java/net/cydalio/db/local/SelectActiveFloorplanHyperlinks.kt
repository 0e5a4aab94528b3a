/*
 * Holds the same record without the creator and editor names and emails, adding a required
 * floorplans_name.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * Unlike SelectActiveFloorplanHyperlink, floorplan_id is nullable here while floorplans_name is
 * not, so a record can carry a name with no floorplan id.
 */
data class SelectActiveFloorplanHyperlinks(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val description: String?,
  val position_x: Int?,
  val position_y: Int?,
  val sheet_id: UUID,
  val floorplan_id: UUID?,
  val attachment_id: UUID?,
  val form_id: UUID?,
  val floorplans_name: String
) {
  /**
   * Uses the same trimMargin layout as SelectActiveFloorplanHyperlink, with one line for each of
   * the seventeen fields.
   */
  override fun toString(): String = """
  |SelectActiveFloorplanHyperlinks [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  description: $description
  |  position_x: $position_x
  |  position_y: $position_y
  |  sheet_id: $sheet_id
  |  floorplan_id: $floorplan_id
  |  attachment_id: $attachment_id
  |  form_id: $form_id
  |  floorplans_name: $floorplans_name
  |]
  """.trimMargin()
}
