/*
 * Holds one hyperlink's identifiers, audit timestamps, optional position and the name of its
 * attachment as an immutable value. The data class supplies equals, hashCode and copy over every
 * constructor property, and toString replaces the generated form.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

public data class SelectActiveAttachmentHyperlinks(
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val description: String?,
  public val position_x: Int?,
  public val position_y: Int?,
  public val sheet_id: UUID,
  public val floorplan_id: UUID?,
  public val attachment_id: UUID?,
  public val form_id: UUID?,
  public val attachment_name: String,
) {
  /**
   * Builds the text from a raw string whose lines begin with a bar; trimMargin drops the leading
   * spaces and the bar, so each property lands on its own line, e.g. "  id: <uuid>", and null
   * fields such as deleted_at print as null.
   */
  override fun toString(): String = """
  |SelectActiveAttachmentHyperlinks [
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
  |  attachment_name: $attachment_name
  |]
  """.trimMargin()
}
