/*
 * Declares queries on project membership rows, each keyed by a project UUID and a Long user id.
 * Reads return lazy Query objects, some typed as dedicated result classes. Writes set a member's
 * approval, role, PM role and PM group.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

interface ProjectUserQueries : Transacter {
  /**
   * Generic over T, this passes each result row's project_id and user_id to the caller's mapper,
   * which turns them into T.
   */
  fun <T : Any> queryForProjectUser(
    project_id: UUID,
    pattern: String,
    mapper: (project_id: UUID, user_id: Long) -> T
  ): Query<T>

  fun selectFatProjectUser(project_id: UUID, user_id: Long): Query<SelectFatProjectUser>

  fun selectActiveFatProjectUsersIn(project_id: UUID): Query<SelectActiveFatProjectUsersIn>

  fun selectActivePmManagersIn(id: UUID, project_id: UUID):
      Query<SelectActivePmManagersIn>

  fun selectById(project_id: UUID, user_id: Long): Query<Project_user>

  /**
   * Takes a collection of roles; is_approved and is_confirmed are nullable, so callers may pass
   * null for either.
   */
  fun countActiveUsersInProject(
    project_id: UUID,
    roles: Collection<ProjectUserRole>,
    is_approved: Boolean?,
    is_confirmed: Boolean?
  ): Query<Long>

  fun insert(
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  )

  fun insertOrReplace(
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  )

  /**
   * As in PmGroupsQueries.update, the key pair project_id and user_id comes last, after the values
   * to set.
   */
  fun update(
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?,
    project_id: UUID,
    user_id: Long
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(project_id: UUID, user_id: Long)

  fun deleteAll()
}
