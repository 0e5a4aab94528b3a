/*
 * Implements ProjectUserDao over the SqlDelight project-user table. Generic Dao calls are
 * delegated to that table through Kotlin class delegation, and each specific lookup forwards to
 * one of its queries. The builder methods pair a deferred lambda with the tables whose changes
 * should re-run it, and each one sets isUserRoleDependent to false. userTable is used only to name
 * its table as a source.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TableName.TASK_USERS
import net.cydalio.db.tables.sqlDelight.ProjectUserTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.ProjectUserRole.ADMIN

class SqlDelightProjectUserDaoImpl(
        private val projectUserTable: ProjectUserTable,
        private val userTable: UserTable
) : Dao<ProjectUser, ProjectUser.Id> by projectUserTable, ProjectUserDao {

    /**
     * Fat project-user rows come from both the project-user and user tables, so listeners must
     * refresh on changes to either. tableName here is the delegated one from projectUserTable.
     */
    override fun getTablesInvolvedInFatProjectsUsersQuery(): List<TableName> =
            listOf(tableName, userTable.tableName)

    override fun deleteAllUsersIn(projectId: UUID) {
        projectUserTable.deleteAllProjectUsersIn(projectId)
    }

    /**
     * Looks up by the composite ProjectUser.Id built from both arguments, so a user matches only
     * inside the given project.
     */
    override fun findFor(userId: Long, projectId: UUID): ProjectUser? {
        return projectUserTable.findById(ProjectUser.Id(
                projectId = projectId,
                userId = userId
        ))
    }

    /**
     * Counts only approved users whose role is ADMIN in the project.
     */
    override fun findActiveAdminCountIn(projectId: UUID): Long {
        return projectUserTable.countUsersIn(
                projectId = projectId,
                roles = listOf(ADMIN),
                approvedUsersOnly = true
        )
    }

    /**
     * Leaves roles and approval to countUsersIn's defaults, whereas findActiveAdminCountIn sets
     * both explicitly.
     */
    override fun findActiveProjectUsersCountIn(projectId: UUID): Long {
        return projectUserTable.countUsersIn(projectId)
    }

    /**
     * The source tables depend on the flag: true gives [project-user table, user table,
     * TASK_USERS], and false gives just the first two. The lambda captures projectId and queries
     * only when it is invoked.
     */
    override fun buildQueryDataForAllActiveFatProjectsUsersIn(
            projectId: UUID,
            shouldTrackTaskUserChanges: Boolean
    ): QueryData<FatProjectUser> = QueryData(
            sourceTables = getTablesInvolvedInFatProjectsUsersQuery() +
                    (if (shouldTrackTaskUserChanges) listOf(TASK_USERS) else emptyList()),
            isUserRoleDependent = false,
            query = { findAllActiveFatProjectsUsersIn(projectId) }
    )

    override fun findAllActiveFatProjectsUsersIn(projectId: UUID): List<FatProjectUser> {
        return projectUserTable.selectActiveFatProjectUsersIn(projectId)
    }

    /**
     * Watches only the project-user table, because findFor reads nothing else.
     */
    override fun buildQueryDatumToFindProjectUser(
            userId: Long,
            projectId: UUID
    ): QueryDatum<ProjectUser> = QueryDatum(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = { findFor(userId, projectId) }
    )

    /**
     * Also watches the user table, since a fat row carries user data. selectFatProjectUser takes
     * projectId before userId.
     */
    override fun buildQueryDatumForFatProjectUser(
            userId: Long,
            projectId: UUID
    ): QueryDatum<FatProjectUser> = QueryDatum(
            sourceTables = getTablesInvolvedInFatProjectsUsersQuery(),
            isUserRoleDependent = false,
            query = { projectUserTable.selectFatProjectUser(projectId, userId) }
    )

    /**
     * Searches only the project named in data, and toSet drops any id that comes back more than
     * once.
     */
    override fun findEntityMatchingPattern(
            pattern: String,
            data: ProjectUserDao.SearchDataForProjectUser
    ): Set<ProjectUser.Id> = projectUserTable.queryForProjectUser(data.projectId, pattern)
            .toSet()

    /**
     * The shared findUserRole helper takes projectId first, so the arguments are swapped here.
     */
    override fun getProjectUserRole(userId: Long, projectId: UUID): ProjectUserRole {
        return findUserRole(projectId, userId)
    }

    /**
     * Watches the same two tables as the other fat-user queries, and the selection is keyed by
     * rfiId and projectId.
     */
    override fun buildQueryDataForActivePmManagersFor(rfiId: UUID, pmGroupId: UUID?, projectId: UUID): QueryData<FatProjectUser> =
        QueryData(
            sourceTables = getTablesInvolvedInFatProjectsUsersQuery(),
            isUserRoleDependent = false,
            query = { projectUserTable.selectActivePmManagersIn(rfiId, projectId) }
        )
}
