/*
 * Represents one project-membership row as an immutable value with equality over all seven columns
 * and a readable text form. Its nested Adapter gathers the column converters that map the UUID,
 * role enum and DateTime columns to and from stored String or Long values.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

class Project_user(
  val project_id: UUID,
  val user_id: Long,
  val is_approved: Boolean,
  val role: ProjectUserRole,
  val pm_role: ProjectUserPmRole?,
  val deleted_at: DateTime?,
  val pm_group_id: UUID?
) {
  /**
   * Compares every column in constructor order, so two rows differing only in deleted_at are
   * unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Project_user) return false
    if (project_id != other.project_id) return false
    if (user_id != other.user_id) return false
    if (is_approved != other.is_approved) return false
    if (role != other.role) return false
    if (pm_role != other.pm_role) return false
    if (deleted_at != other.deleted_at) return false
    if (pm_group_id != other.pm_group_id) return false
    return true
  }

  /**
   * Folds each column with multiplier 31, in the same order equals checks; a null nullable column
   * adds 0.
   */
  override fun hashCode(): Int {
    var result = project_id.hashCode()
    result = 31 * result + user_id.hashCode()
    result = 31 * result + is_approved.hashCode()
    result = 31 * result + role.hashCode()
    result = 31 * result + (pm_role?.hashCode() ?: 0)
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + (pm_group_id?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips everything through each leading '|', giving one "name: value" line per
   * column; nulls print as "null".
   */
  override fun toString(): String = """
  |Project_user [
  |  project_id: $project_id
  |  user_id: $user_id
  |  is_approved: $is_approved
  |  role: $role
  |  pm_role: $pm_role
  |  deleted_at: $deleted_at
  |  pm_group_id: $pm_group_id
  |]
  """.trimMargin()

  /**
   * Holds one converter per column whose Kotlin type is not stored directly; user_id and
   * is_approved need none.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val roleAdapter: ColumnAdapter<ProjectUserRole, String>,
    val pm_roleAdapter: ColumnAdapter<ProjectUserPmRole, String>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val pm_group_idAdapter: ColumnAdapter<UUID, String>
  )
}
