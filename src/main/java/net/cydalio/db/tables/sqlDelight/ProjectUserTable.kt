/*
 * Persists project memberships, keyed by a project id and user id pair, through a generated
 * SQLDelight query object, and offers reads and counts scoped to a project. Writes bind each
 * ProjectUser's fields by named parameters inside one transaction per list. Reads that join user
 * details pass each row's columns, in order, to a fresh FatProjectUserMapper to build a
 * FatProjectUser. The substring search returns only id pairs, which callers can resolve with
 * findById.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.ProjectUserQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FatProjectUserMapper
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ProjectUserDbModelMapper
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

class ProjectUserTable(private val delegate: ProjectUserQueries): Table<ProjectUser, ProjectUser.Id> {
    override val tableName = TableName.PROJECTS_USERS

    override fun insertOrReplace(models: List<ProjectUser>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    user_id = it.userId,
                    is_approved = it.isApproved,
                    role = it.role,
                    pm_role = it.pmRole,
                    deleted_at = it.deletedAt,
                    pm_group_id = it.pmGroupId
                )
            }
        }
    }

    override fun insert(models: List<ProjectUser>) {
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    project_id = it.projectId,
                    user_id = it.userId,
                    is_approved = it.isApproved,
                    role = it.role,
                    pm_role = it.pmRole,
                    deleted_at = it.deletedAt,
                    pm_group_id = it.pmGroupId
                )
            }
        }
    }

    override fun update(models: List<ProjectUser>) {
        delegate.transaction {
            models.forEach {
                // Named arguments tie each value to its own parameter, even though the project and
                // user ids come after the membership fields in this call.
                delegate.update(
                    is_approved = it.isApproved,
                    role = it.role,
                    pm_role = it.pmRole,
                    deleted_at = it.deletedAt,
                    pm_group_id = it.pmGroupId,
                    project_id = it.projectId,
                    user_id = it.userId
                )
            }
        }
    }

    override fun delete(models: List<ProjectUser>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<ProjectUser.Id>) {
        // deleteByIds takes one project and user pair at a time, so each id issues its own delete,
        // and no transaction groups them.
        ids.forEach {
            delegate.deleteByIds(it.projectId, it.userId)
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: ProjectUser.Id): ProjectUser? {
        return delegate.selectById(id.projectId, id.userId).executeAsOneOrNull()?.let { ProjectUserDbModelMapper.mapToModel(it) }
    }

    fun deleteAllProjectUsersIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * The roles default to all four listed ProjectUserRole values, so by default every role is
     * counted. Both Boolean flags go to the query unchanged, null included.
     */
    fun countUsersIn(
        projectId: UUID,
        roles: List<ProjectUserRole> = listOf(
            ProjectUserRole.ADMIN,
            ProjectUserRole.MEMBER,
            ProjectUserRole.FOLLOWER,
            ProjectUserRole.UNKNOWN
        ),
        approvedUsersOnly: Boolean? = null,
        confirmedUsersOnly: Boolean? = null
    ): Long {
        // executeAsOne needs exactly one row back from the count query and throws otherwise.
        return delegate.countActiveUsersInProject(
            projectId, roles, approvedUsersOnly, confirmedUsersOnly
        ).executeAsOne()
    }

    fun selectActiveFatProjectUsersIn(projectId: UUID): List<FatProjectUser> {
        return delegate.selectActiveFatProjectUsersIn(projectId).executeAsList().map {
            with(it) {
                // The mapper takes the membership columns first, then the user's columns starting
                // with the user's own id. The argument order must match its parameter list.
                FatProjectUserMapper()(project_id, user_id, is_approved, role, pm_role, deleted_at, pm_group_id, id,
                    first_name, last_name, email, company, job_title, phone_number, photo_url, language,
                    email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at)
            }
        }
    }

    fun selectFatProjectUser(projectId: UUID, userId: Long): FatProjectUser? {
        return delegate.selectFatProjectUser(projectId, userId).executeAsOneOrNull()?.let {
            with(it) {
                // first_name, last_name and language are asserted non-null here. A row with any of
                // them null throws NullPointerException instead of returning null, while a missing
                // row still gives null.
                FatProjectUserMapper()(project_id, user_id, is_approved, role, pm_role, deleted_at, pm_group_id, id,
                    first_name!!, last_name!!, email, company, job_title, phone_number, photo_url, language!!,
                    email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at)
            }
        }
    }

    /**
     * The pattern is wrapped in percent signs for a substring match, so "ann" is sent as "%ann%".
     * The lambda builds each ProjectUser.Id straight from the two selected columns, with no model
     * mapper.
     */
    fun queryForProjectUser(projectId: UUID, pattern: String): List<ProjectUser.Id> = delegate.queryForProjectUser(
        projectId, "%$pattern%"
    ) { project_id, project_user_id -> ProjectUser.Id(
        project_id, project_user_id
    ) }.executeAsList()

    // The query joins the rfi's pm group; its rows carry no separate user id column, so user_id
    // stands for it.
    fun selectActivePmManagersIn(rfiId: UUID, projectId: UUID): List<FatProjectUser> {
        return delegate.selectActivePmManagersIn(rfiId, projectId).executeAsList().map {
            with(it) {
                FatProjectUserMapper()(project_id, user_id, is_approved, role, pm_role, deleted_at, pm_group_id, user_id,
                    first_name, last_name, email, company, job_title, phone_number, photo_url, language,
                    email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at)
            }
        }
    }
}
