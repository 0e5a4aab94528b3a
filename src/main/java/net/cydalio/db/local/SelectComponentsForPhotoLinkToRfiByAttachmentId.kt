/*
 * Holds one flat, immutable record that pairs a set of RFI fields, typed with Rfi.Status and
 * Rfi.Impact, with the device creation time of an RFI attachment, so a caller gets both in a
 * single value. As a data class it gets equals, hashCode, copy and componentN functions over all
 * twenty-six constructor properties, and its toString is replaced with a readable multi-line dump.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Rfi
import org.joda.time.DateTime

/**
 * Only the ids, name and the three device timestamps are non-null; created_at, updated_at,
 * deleted_at and the descriptive fields may be null, and due_date is kept as raw text rather than
 * a DateTime.
 */
data class SelectComponentsForPhotoLinkToRfiByAttachmentId(
    val id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val project_id: UUID,
    val answer: String?,
    val name: String,
    val question: String?,
    val deleted_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val due_date: String?,
    val rfi_number: Long?,
    val assignee_id: Long?,
    val status: Rfi.Status?,
    val impact: Rfi.Impact?,
    val location_id: UUID?,
    val suggestion: String?,
    val impact_notes: String?,
    val creator_pm_group_id: UUID?,
    val to_pm_group_id: UUID?,
    val last_answered_by_user_id: Long?,
    val company_code: String?,
    val submitted_by_user_id: Long?,
    val rfi_attachment_device_created_at: DateTime
) {
    /**
     * trimMargin strips each line's leading whitespace through the | character and drops the blank
     * first and last lines, so the text starts with the class name and lists one indented field
     * per line, for example "  answer: null" when answer is null.
     */
    override fun toString(): String = """
  |SelectComponentsForPhotoLinkToRfiByAttachmentId [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  answer: $answer
  |  name: $name
  |  question: $question
  |  deleted_at: $deleted_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  due_date: $due_date
  |  rfi_number: $rfi_number
  |  assignee_id: $assignee_id
  |  status: $status
  |  impact: $impact
  |  location_id: $location_id
  |  suggestion: $suggestion
  |  impact_notes: $impact_notes
  |  creator_pm_group_id: $creator_pm_group_id
  |  to_pm_group_id: $to_pm_group_id
  |  last_answered_by_user_id: $last_answered_by_user_id
  |  company_code: $company_code
  |  submitted_by_user_id: $submitted_by_user_id
  |  rfi_attachment_device_created_at: $rfi_attachment_device_created_at
  |]
  """.trimMargin()
}
