/*
 * Declares the local-database operations on submittal rows: one filtered "fat" read, lookups by id
 * and of watched ids, three delete variants, and three write paths. Every method belongs to a
 * Transacter, so a caller can wrap several calls in one transaction block, for example
 * deleteByProjectId followed by a run of insert calls, and have them applied together. Reads
 * return SQLDelight Query objects, which run only when the caller executes them, for example with
 * executeAsList().
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Submittal
import org.joda.time.DateTime
import java.util.UUID

interface SubmittalsQueries : Transacter {
  /**
   * Takes eight arguments in a fixed order. only_include_active_submittals is a Long rather than a
   * Boolean, so the caller converts it to a number. excluded_statuses passes a whole set of
   * Submittal.Status values in one argument.
   */
  fun selectFatSubmittals(
    excluded_statuses: Collection<Submittal.Status>,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_submittals: Long,
    specific_selranex_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<SelectFatSubmittals>

  /**
   * Yields the full Submittals row type; calling executeAsOneOrNull() on the returned Query gives
   * null when no row matches the id.
   */
  fun selectById(id: UUID): Query<Submittals>

  /**
   * Returns bare UUIDs rather than rows, so a caller that needs the submittals themselves passes
   * each id back through selectById.
   */
  fun selectIdsForWatchedSubmittalsForUserInProject(project_id: UUID, user_id: Long): Query<UUID>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?
  )

  /**
   * Takes the same 34 parameters in the same order as insert, so a call can switch between the two
   * without reordering arguments.
   */
  fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?
  )

  /**
   * Drops id from the front of the list and takes it last, after assignee_email. A positional call
   * copied from insert's argument order would therefore shift every value one slot; named
   * arguments keep the columns aligned.
   */
  fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    name: String,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    submit_by_date: String?,
    selranex_number: Long?,
    status: Submittal.Status,
    code: String?,
    description: String?,
    revision_number: Int,
    submitted_at: DateTime?,
    assigned_at: DateTime?,
    approve_by_date: String?,
    approved_at: DateTime?,
    selranex_section_id: UUID?,
    selranex_type_id: UUID?,
    selranex_type_name: String?,
    requesting_user_id: Long?,
    submitting_user_id: Long?,
    assignee_user_id: Long?,
    approving_user_id: Long?,
    closing_user_id: Long?,
    closed_at: DateTime?,
    reviewed_at: DateTime?,
    creator_pm_group_id: UUID,
    spec_section_id: UUID?,
    selranex_code: String?,
    assignee_email: String?,
    id: UUID
  )
}
