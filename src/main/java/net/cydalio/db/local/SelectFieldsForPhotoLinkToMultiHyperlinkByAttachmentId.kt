/*
 * Bundles sheet, floorplan and multi-hyperlink identifiers, names and a device creation time into
 * one immutable data class with generated equality, hashing and copy.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

data class SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
    (
    val sheet_project_id: UUID,
    val sheet_id: UUID,
    val sheet_name: String,
    val sheet_desc: String?,
    val floorplan_id: UUID?,
    val floorplan_description: String?,
    val floorplan_name: String,
    val multi_hyperlink_id: UUID,
    val attachments_multi_hyperlink_device_created_at: DateTime
) {
  // Overrides the generated toString; trimMargin strips indentation through each pipe and the
  // blank edge lines, and nullable fields print as null.
  override fun toString(): String = """
  |SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId [
  |  sheet_project_id: $sheet_project_id
  |  sheet_id: $sheet_id
  |  sheet_name: $sheet_name
  |  sheet_desc: $sheet_desc
  |  floorplan_id: $floorplan_id
  |  floorplan_description: $floorplan_description
  |  floorplan_name: $floorplan_name
  |  multi_hyperlink_id: $multi_hyperlink_id
  |  attachments_multi_hyperlink_device_created_at: $attachments_multi_hyperlink_device_created_at
  |]
  """.trimMargin()
}
