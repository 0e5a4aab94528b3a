/*
 * Declares the typed queries over the rfis table: reads return Query objects that run only when
 * their results are asked for, and writes take one argument per column. Because it extends
 * Transacter, several writes can be wrapped in transaction { } so they commit or roll back
 * together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Rfi
import org.joda.time.DateTime
import java.util.UUID

interface RfisQueries : Transacter {
  public fun selectById(id: UUID): Query<Rfis>

  /**
   * Every filter except only_include_active_rfis and limit is nullable; the flag is a Long because
   * SQLite has no boolean type. Rows come back as SelectFatRfis, not as Rfis.
   */
  public fun selectFatRfis(
    current_user_id: Long?,
    project_id: UUID?,
    creator_user_id: Long?,
    only_include_active_rfis: Long,
    specific_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<SelectFatRfis>

  public fun selectActiveRfisinTask(project_id: UUID?, task_id: UUID?): Query<Rfis>

  /**
   * Returns only the ids, not full rows, and unlike selectActiveRfisinTask both arguments are
   * required.
   */
  public fun selectIdsForWatchedRfisForUserInProject(project_id: UUID, user_id: Long): Query<UUID>

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteAll()

  public fun deleteByProjectId(project_id: UUID)

  /**
   * Takes id last, after the new column values, while insert takes it first, and puts
   * submitted_by_user_id before company_code, the reverse of the Rfis property order. Use named
   * arguments when copying a call between these methods, since several neighbouring parameters
   * share a type.
   */
  public fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?,
    id: UUID
  )

  public fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?
  )

  /**
   * Takes exactly the parameters of insert in the same order, so a call to insert can be switched
   * to this one without changing its arguments.
   */
  public fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    answer: String?,
    name: String,
    question: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    due_date: String?,
    rfi_number: Long?,
    assignee_id: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    suggestion: String?,
    impact_notes: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    last_answered_by_user_id: Long?,
    submitted_by_user_id: Long?,
    company_code: String?
  )
}
