/*
 * Maps ProjectUser models to and from the ProjectUserQueries statements for the project-user link
 * table, keyed by project id and user id together. The batch insert, replace and update methods
 * each run their whole list inside one delegate transaction. Deletes go through deleteById one key
 * at a time, with no surrounding transaction. Reads turn query rows into ProjectUser or
 * FatProjectUser models, which pair the link with its User.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.ProjectUserQueries
import net.cydalio.db.tables.dbModelMappers.ProjectUserDbModelMapper
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

class ProjectUserTable(private val delegate: ProjectUserQueries) : Table<ProjectUser, ProjectUser.Id> {

  override fun getTableName(): TableName = TableName.PROJECTS_USERS

  override fun insert(models: List<ProjectUser>) =
      delegate.transaction {
        models.forEach {
          delegate.insert(it.projectId, it.userId, it.isApproved, it.role, it.pmRole, it.deletedAt, it.pmGroupId)
        }
      }

  override fun insertOrReplace(models: List<ProjectUser>) =
      delegate.transaction {
        models.forEach {
          delegate.insertOrReplace(it.projectId, it.userId, it.isApproved, it.role, it.pmRole, it.deletedAt,
              it.pmGroupId)
        }
      }

  override fun update(models: List<ProjectUser>) =
      delegate.transaction {
        models.forEach {
          // The two key fields come last, after the updated columns, in the argument order this
          // update statement takes.
          delegate.update(it.isApproved, it.role, it.pmRole, it.deletedAt, it.pmGroupId, it.projectId, it.userId)
        }
      }

  /**
   * Reduces each model to its composite id, so deletion depends only on project id and user id.
   */
  override fun delete(models: List<ProjectUser>) = deleteById(models.map { it.id })

  override fun deleteById(ids: List<ProjectUser.Id>) = ids.forEach {
    delegate.deleteByIds(it.projectId, it.userId)
  }

  override fun findById(id: ProjectUser.Id): ProjectUser? {
    // executeAsOneOrNull yields null when no row matches, and findById then returns null.
    val user = delegate.selectById(id.projectId, id.userId).executeAsOneOrNull()
    return user?.let(ProjectUserDbModelMapper::mapToModel)
  }

  override fun deleteAll() = delegate.deleteAll()

  fun selectFatProjectUser(projectId: UUID, userId: Long): FatProjectUser? {
    val user = delegate.selectFatProjectUser(projectId, userId).executeAsOneOrNull()
    return user?.let(ProjectUserDbModelMapper::mapToFatProjectUser)
  }

  fun selectActivePmManagersIn(rfiId: UUID, projectId: UUID): List<FatProjectUser> =
      delegate.selectActivePmManagersIn(rfiId, projectId).executeAsList().map {
        // Builds the models straight from the joined row's columns, and the User takes the row's
        // user_id as its id.
        FatProjectUser(ProjectUser(it.project_id, it.user_id, it.is_approved, it.role, it.pm_role, it.deleted_at,
            it.pm_group_id),
            User(it.user_id, it.first_name, it.last_name, it.email, it.company, it.job_title, it.phone_number,
                it.photo_url, it.language, it.email_notifications_mode, it.sync_scheme, it.is_confirmed,
                it.invited_by_user_with_id, it.created_at, it.updated_at))
      }

  fun selectActiveFatProjectUsersIn(projectId: UUID): List<FatProjectUser> =
      delegate.selectActiveFatProjectUsersIn(projectId).executeAsList().map { ProjectUserDbModelMapper.mapToFatProjectUser(it) }

  fun queryForProjectUser(projectId: UUID, pattern: String): List<ProjectUser.Id> =
      delegate.queryForProjectUser(projectId, "%$pattern%") { project_id, userId -> ProjectUser.Id(project_id, userId) }
          .executeAsList()

  fun countUsersIn(projectId: UUID,
                   roles: List<ProjectUserRole> = listOf(
                       ProjectUserRole.ADMIN,
                       ProjectUserRole.MEMBER,
                       ProjectUserRole.FOLLOWER,
                       ProjectUserRole.UNKNOWN),
                   approvedUsersOnly: Boolean? = null,
                   confirmedUsersOnly: Boolean? = null): Long =
      delegate.countActiveUsersInProject(projectId, roles, approvedUsersOnly, confirmedUsersOnly).executeAsOne()

  fun deleteAllProjectUsersIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
