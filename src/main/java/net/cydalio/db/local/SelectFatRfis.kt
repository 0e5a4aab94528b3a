/*
 * Carries one result row for an RFI: the RFI's own columns, the first and last names of its
 * creator and assignee, a company name, and three flags about the current user. It is an immutable
 * data class, so equality, hashing and copy come from all 34 constructor values. The only custom
 * member is toString, which prints one field per line.
 */
package net.cydalio.db.local

import net.cydalio.models.Rfi
import org.joda.time.DateTime
import java.util.UUID

/**
 * The three current_user flags are the only non-null Booleans. All nullable fields, including
 * status and impact, may be absent, so readers must handle null.
 */
data class SelectFatRfis(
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
    val creator_first_name: String?,
    val creator_last_name: String?,
    val assignee_first_name: String?,
    val assignee_last_name: String?,
    val company_name: String?,
    val current_user_is_assignee: Boolean,
    val current_user_is_creator: Boolean,
    val current_user_within_rfi_pm_group: Boolean
) {
    /**
     * Overrides the generated one-line toString. trimMargin strips everything up to each "|" and
     * drops the blank first and last lines. The result starts with "SelectFatRfis [", lists each
     * field indented two spaces, such as "  rfi_number: 12", and ends with "]". Null values print
     * as "null".
     */
    override fun toString(): String = """
  |SelectFatRfis [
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
  |  creator_first_name: $creator_first_name
  |  creator_last_name: $creator_last_name
  |  assignee_first_name: $assignee_first_name
  |  assignee_last_name: $assignee_last_name
  |  company_name: $company_name
  |  current_user_is_assignee: $current_user_is_assignee
  |  current_user_is_creator: $current_user_is_creator
  |  current_user_within_rfi_pm_group: $current_user_within_rfi_pm_group
  |]
  """.trimMargin()
}
