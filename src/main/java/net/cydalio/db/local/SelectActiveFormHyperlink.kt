/*
 * Carries one immutable record: a form hyperlink's position, timestamps and sheet, plus the
 * creator's and last editor's names and emails, and the linked form's sequence number and template
 * name. The data class supplies equality, hashing and copy, and toString is overridden to give a
 * multi-line dump.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * Unlike SelectActiveFormHyperlinks, form_id here is non-null. The user name and email fields are
 * nullable even though both user ids are not, so callers must handle missing user details.
 */
data class SelectActiveFormHyperlink(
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
    val form_id: UUID,
    val creator_first_name: String?,
    val creator_last_name: String?,
    val creator_email: String?,
    val editor_first_name: String?,
    val editor_last_name: String?,
    val editor_email: String?,
    val form_sequence_number: Long?,
    val form_template_name: String
) {
    /**
     * trimMargin drops the blank first and last lines and everything up to each "|", so each field
     * prints on its own line indented two spaces, and null values print as "null".
     */
    override fun toString(): String = """
  |SelectActiveFormHyperlink [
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
  |  form_sequence_number: $form_sequence_number
  |  form_template_name: $form_template_name
  |]
  """.trimMargin()
}
