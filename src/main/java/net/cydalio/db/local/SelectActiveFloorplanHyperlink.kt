/*
 * Holds one record with a project and sheet, creator and last editor ids with their optional names
 * and emails, server and device timestamps, an optional position, a required floorplan_id and an
 * optional attachment or form. As a data class, its equality, hashing and copy use all twenty-two
 * constructor fields.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * Only the device timestamps are non-null, so code reading created_at, updated_at or deleted_at
 * must handle null.
 */
data class SelectActiveFloorplanHyperlink(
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
  val floorplan_id: UUID,
  val attachment_id: UUID?,
  val form_id: UUID?,
  val creator_first_name: String?,
  val creator_last_name: String?,
  val creator_email: String?,
  val editor_first_name: String?,
  val editor_last_name: String?,
  val editor_email: String?
) {
  /**
   * trimMargin strips each line up to its '|' and drops the blank first and last lines, giving one
   * indented line per field, with null values printed as null.
   */
  override fun toString(): String = """
  |SelectActiveFloorplanHyperlink [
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
  |  creator_first_name: $creator_first_name
  |  creator_last_name: $creator_last_name
  |  creator_email: $creator_email
  |  editor_first_name: $editor_first_name
  |  editor_last_name: $editor_last_name
  |  editor_email: $editor_email
  |]
  """.trimMargin()
}
