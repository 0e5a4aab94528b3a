/*
 * Holds one row of the local submittals table as an immutable Kotlin value, with a readable
 * multi-line dump for logging. Columns of type UUID, DateTime or Submittal.Status are stored in
 * SQLite as text or integers, and the nested Adapter bundles the SQLDelight ColumnAdapter that
 * converts each of them. Other columns (Long ids, Int revision, String fields) map straight to
 * SQLite types and need no adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.Submittal
import org.joda.time.DateTime
import java.util.UUID

/**
 * Nullable properties are the optional columns. submit_by_date and approve_by_date are kept as
 * plain String rather than DateTime, so no adapter parses them. Data-class equality and copy cover
 * every column, including the audit timestamps.
 */
data class Submittals (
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
    val assignee_email: String?
) {
    /**
     * trimMargin drops everything up to and including the leading '|' on each line and removes the
     * blank first and last lines. So "  |  id: $id" becomes "  id: <uuid>", and a null column
     * prints as "null".
     */
    override fun toString(): String = """
  |Submittals [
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
  |]
  """.trimMargin()

    /**
     * Has one adapter for each column whose type SQLite cannot hold directly: UUIDs as String,
     * DateTimes as Long, status as String. Each column gets its own adapter instance, so two
     * DateTime columns may encode differently.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val statusAdapter: ColumnAdapter<Submittal.Status, String>,
        val selranex_section_idAdapter: ColumnAdapter<UUID, String>,
        val submitted_atAdapter: ColumnAdapter<DateTime, Long>,
        val selranex_type_idAdapter: ColumnAdapter<UUID, String>,
        val assigned_atAdapter: ColumnAdapter<DateTime, Long>,
        val approved_atAdapter: ColumnAdapter<DateTime, Long>,
        val closed_atAdapter: ColumnAdapter<DateTime, Long>,
        val reviewed_atAdapter: ColumnAdapter<DateTime, Long>,
        val creator_pm_group_idAdapter: ColumnAdapter<UUID, String>,
        val spec_section_idAdapter: ColumnAdapter<UUID, String>
    )
}
