/*
 * Holds one record with the same hyperlink and timestamp fields as SelectActiveFormHyperlink, but
 * without creator or editor names and emails, and with a nullable form_id.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * Equality and hashCode come from the data class and cover all eighteen constructor fields, so two
 * records that differ only in one timestamp are unequal.
 */
data class SelectActiveFormHyperlinks(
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
    val form_sequence_number: Long?,
    val form_template_name: String
) {
    /**
     * Each "|" marks the margin that trimMargin strips, giving one "name: value" line per field
     * between the bracketed header and the closing "]".
     */
    override fun toString(): String = """
  |SelectActiveFormHyperlinks [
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
  |  form_sequence_number: $form_sequence_number
  |  form_template_name: $form_template_name
  |]
  """.trimMargin()
}
