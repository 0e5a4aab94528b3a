/*
 * Holds one flat submittal record of 41 read-only fields, mixing the submittal's own columns with
 * the names, email and group of its creator and assignee and its spec-section and type details.
 * Because it is a plain class rather than a data class, equality, hashing and the printed form are
 * written by hand below, and all three walk the fields in the same declaration order. Two
 * instances with identical field values compare equal and hash alike, so they can serve as map
 * keys or be deduplicated in sets.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Submittal
import org.joda.time.DateTime

/**
 * Non-null fields such as id, name, status and revision_number must always be supplied, while the
 * nullable ones may be absent. The submit_by_date and approve_by_date fields are plain strings,
 * not DateTime, so they are compared and hashed as text.
 */
class SelectFatSubmittals(
        val id: UUID,
        val created_at: DateTime,
        val updated_at: DateTime,
        val device_created_at: DateTime,
        val device_updated_at: DateTime,
        val deleted_at: DateTime?,
        val project_id: UUID,
        val creator_user_id: Long,
        val last_editor_user_id: Long,
        val selranex_number: Long?,
        val name: String,
        val status: Submittal.Status,
        val selranex_section_id: UUID?,
        val description: String?,
        val submitted_at: DateTime?,
        val code: String?,
        val submitting_user_id: Long?,
        val selranex_type_id: UUID?,
        val selranex_type_name: String?,
        val revision_number: Int,
        val requesting_user_id: Long?,
        val submit_by_date: String?,
        val assigned_at: DateTime?,
        val approved_at: DateTime?,
        val approving_user_id: Long?,
        val approve_by_date: String?,
        val assignee_user_id: Long?,
        val closing_user_id: Long?,
        val closed_at: DateTime?,
        val reviewed_at: DateTime?,
        val creator_pm_group_id: UUID,
        val spec_section_id: UUID?,
        val selranex_code: String?,
        val assignee_email: String?,
        val spec_section_number: String?,
        val spec_section_name: String?,
        val creator_first_name: String?,
        val creator_last_name: String?,
        val assignee_first_name: String?,
        val assignee_last_name: String?,
        val assignee_pm_group_id: UUID?
) {
    // Returns on the first field that differs, so cost grows with how many leading fields match;
    // when every one of the 41 fields is equal the result is true.
    override fun equals(other: Any?): Boolean {
        // Same reference short-circuits before any field is read.
        if (this === other) return true
        // The is-check also rejects null, and since the class is final by default no subclass
        // instance can reach the field comparisons.
        if (other !is SelectFatSubmittals) return false

        // Kotlin's != calls equals, so the UUIDs are compared by value, not by reference.
        if (id != other.id) return false
        // Joda DateTime equality compares both the instant and the chronology, including the time
        // zone, so the same moment held in two different zones counts as a mismatch.
        if (created_at != other.created_at) return false
        if (updated_at != other.updated_at) return false
        if (device_created_at != other.device_created_at) return false
        if (device_updated_at != other.device_updated_at) return false
        // On nullable fields != is null-safe: two nulls are equal, and null against a value is
        // unequal.
        if (deleted_at != other.deleted_at) return false
        if (project_id != other.project_id) return false
        if (creator_user_id != other.creator_user_id) return false
        if (last_editor_user_id != other.last_editor_user_id) return false
        if (selranex_number != other.selranex_number) return false
        if (name != other.name) return false
        if (status != other.status) return false
        if (selranex_section_id != other.selranex_section_id) return false
        if (description != other.description) return false
        if (submitted_at != other.submitted_at) return false
        if (code != other.code) return false
        if (submitting_user_id != other.submitting_user_id) return false
        if (selranex_type_id != other.selranex_type_id) return false
        if (selranex_type_name != other.selranex_type_name) return false
        if (revision_number != other.revision_number) return false
        if (requesting_user_id != other.requesting_user_id) return false
        // Compared as text, so the same day written in two different formats is a mismatch.
        if (submit_by_date != other.submit_by_date) return false
        if (assigned_at != other.assigned_at) return false
        if (approved_at != other.approved_at) return false
        if (approving_user_id != other.approving_user_id) return false
        if (approve_by_date != other.approve_by_date) return false
        if (assignee_user_id != other.assignee_user_id) return false
        if (closing_user_id != other.closing_user_id) return false
        if (closed_at != other.closed_at) return false
        if (reviewed_at != other.reviewed_at) return false
        if (creator_pm_group_id != other.creator_pm_group_id) return false
        if (spec_section_id != other.spec_section_id) return false
        if (selranex_code != other.selranex_code) return false
        if (assignee_email != other.assignee_email) return false
        if (spec_section_number != other.spec_section_number) return false
        if (spec_section_name != other.spec_section_name) return false
        if (creator_first_name != other.creator_first_name) return false
        if (creator_last_name != other.creator_last_name) return false
        if (assignee_first_name != other.assignee_first_name) return false
        if (assignee_last_name != other.assignee_last_name) return false
        if (assignee_pm_group_id != other.assignee_pm_group_id) return false

        return true
    }

    // Folds every field that equals checks, in the same order, so equal instances always produce
    // equal hashes; overflow of the Int simply wraps around.
    override fun hashCode(): Int {
        // Seeding with the first field, then multiplying by 31 before each addition, makes the
        // result depend on field order; for example, a running value of 5 and a field hash of 7
        // give 31 * 5 + 7 = 162.
        var result = id.hashCode()
        result = 31 * result + created_at.hashCode()
        result = 31 * result + updated_at.hashCode()
        result = 31 * result + device_created_at.hashCode()
        result = 31 * result + device_updated_at.hashCode()
        // A null field contributes 0, which matches equals treating two nulls as equal.
        result = 31 * result + (deleted_at?.hashCode() ?: 0)
        result = 31 * result + project_id.hashCode()
        // A Long hash combines its high and low 32 bits, so large user ids still affect the
        // result.
        result = 31 * result + creator_user_id.hashCode()
        result = 31 * result + last_editor_user_id.hashCode()
        result = 31 * result + (selranex_number?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        // The status enum hashes by identity, which is stable within a single run but can differ
        // between runs.
        result = 31 * result + status.hashCode()
        result = 31 * result + (selranex_section_id?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (submitted_at?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (submitting_user_id?.hashCode() ?: 0)
        result = 31 * result + (selranex_type_id?.hashCode() ?: 0)
        result = 31 * result + (selranex_type_name?.hashCode() ?: 0)
        // An Int hashes to its own value.
        result = 31 * result + revision_number.hashCode()
        result = 31 * result + (requesting_user_id?.hashCode() ?: 0)
        result = 31 * result + (submit_by_date?.hashCode() ?: 0)
        result = 31 * result + (assigned_at?.hashCode() ?: 0)
        result = 31 * result + (approved_at?.hashCode() ?: 0)
        result = 31 * result + (approving_user_id?.hashCode() ?: 0)
        result = 31 * result + (approve_by_date?.hashCode() ?: 0)
        result = 31 * result + (assignee_user_id?.hashCode() ?: 0)
        result = 31 * result + (closing_user_id?.hashCode() ?: 0)
        result = 31 * result + (closed_at?.hashCode() ?: 0)
        result = 31 * result + (reviewed_at?.hashCode() ?: 0)
        result = 31 * result + creator_pm_group_id.hashCode()
        result = 31 * result + (spec_section_id?.hashCode() ?: 0)
        result = 31 * result + (selranex_code?.hashCode() ?: 0)
        result = 31 * result + (assignee_email?.hashCode() ?: 0)
        result = 31 * result + (spec_section_number?.hashCode() ?: 0)
        result = 31 * result + (spec_section_name?.hashCode() ?: 0)
        result = 31 * result + (creator_first_name?.hashCode() ?: 0)
        result = 31 * result + (creator_last_name?.hashCode() ?: 0)
        result = 31 * result + (assignee_first_name?.hashCode() ?: 0)
        result = 31 * result + (assignee_last_name?.hashCode() ?: 0)
        // Any new property has to be added here, in equals and in toString together, or equal
        // objects could hash differently.
        result = 31 * result + (assignee_pm_group_id?.hashCode() ?: 0)
        return result
    }

    // trimMargin removes everything up to and including each line's leading bar, and also drops
    // the blank first and last lines. The output starts with the class name and lists one field
    // per line, indented two spaces, with absent values printed as null.
    override fun toString(): String = """
  |SelectFatSubmittals [
  |  id: $id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  selranex_number: $selranex_number
  |  name: $name
  |  status: $status
  |  selranex_section_id: $selranex_section_id
  |  description: $description
  |  submitted_at: $submitted_at
  |  code: $code
  |  submitting_user_id: $submitting_user_id
  |  selranex_type_id: $selranex_type_id
  |  selranex_type_name: $selranex_type_name
  |  revision_number: $revision_number
  |  requesting_user_id: $requesting_user_id
  |  submit_by_date: $submit_by_date
  |  assigned_at: $assigned_at
  |  approved_at: $approved_at
  |  approving_user_id: $approving_user_id
  |  approve_by_date: $approve_by_date
  |  assignee_user_id: $assignee_user_id
  |  closing_user_id: $closing_user_id
  |  closed_at: $closed_at
  |  reviewed_at: $reviewed_at
  |  creator_pm_group_id: $creator_pm_group_id
  |  spec_section_id: $spec_section_id
  |  selranex_code: $selranex_code
  |  assignee_email: $assignee_email
  |  spec_section_number: $spec_section_number
  |  spec_section_name: $spec_section_name
  |  creator_first_name: $creator_first_name
  |  creator_last_name: $creator_last_name
  |  assignee_first_name: $assignee_first_name
  |  assignee_last_name: $assignee_last_name
  |  assignee_pm_group_id: $assignee_pm_group_id
  |]
  """.trimMargin()
}
