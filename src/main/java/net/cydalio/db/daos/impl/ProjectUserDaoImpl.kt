/*
 * Serves project-user reads, counts and writes by forwarding each call to ProjectUserTable.
 * Tracked reads are wrapped in QueryData or QueryDatum objects, each pairing a query lambda with
 * the tables whose changes should refresh it. Most of those table lists start from the shared
 * project-user and user names; the PM-manager query adds the RFI table, and the all-users query
 * may add task users. The lambdas are only stored, and run later when the holder invokes them.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.ProjectUserTable
import net.cydalio.db.tables.RfisTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserTable
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

/**
 * DAO for project users that forwards to ProjectUserTable, and also takes UserTable and RfisTable
 * only so their table name can be listed for query tracking.
 */
class ProjectUserDaoImpl(
    private val projectUserTable: ProjectUserTable,
    userTable: UserTable,
    private val rfisTable: RfisTable,
): ProjectUserDao, Dao<ProjectUser, ProjectUser.Id> by projectUserTable {

    /**
     * Base table list for fat project-user results; the builders below use + to add to it, which
     * builds a new list and leaves this one unchanged.
     */
    override val tablesInvolvedInFatProjectsUsersQuery: List<TableName> = listOf(
        projectUserTable.tableName,
        userTable.tableName,
    )

    /**
     * Reads through to the RFI table on every access and is used to extend the PM-manager table
     * list.
     */
    val rfisTableName: TableName
        get() = rfisTable.tableName

    /**
     * Tracks the project-user, user and RFI tables, and is the only builder here that sets
     * trackChangesInTheStructureOfResults to true; the query selects by rfiId and projectId.
     */
    override fun buildQueryDataForActivePmManagersFor(rfiId: UUID, pmGroupId: UUID?, projectId: UUID): QueryData<FatProjectUser> = QueryData(
        tables = tablesInvolvedInFatProjectsUsersQuery + listOf(rfisTableName),
        trackLocalProjectDeletion = false,
        trackChangesInTheStructureOfResults = true,
        query = {
            projectUserTable.selectActivePmManagersIn(rfiId, projectId)
        }
    )

    override val tableName: TableName
        get() = projectUserTable.tableName

    /**
     * The filter keeps TASK_USERS only when shouldTrackTaskUserChanges is true, giving project
     * users, users and task users; when it is false, the filter returns an empty list and only the
     * two base tables are tracked.
     */
    override fun buildQueryDataForAllActiveFatProjectsUsersIn(
        projectId: UUID,
        shouldTrackTaskUserChanges: Boolean,
    ): QueryData<FatProjectUser> = QueryData(
        tables = tablesInvolvedInFatProjectsUsersQuery + listOf(TableName.TASK_USERS).filter { shouldTrackTaskUserChanges },
        trackLocalProjectDeletion = false,
        query = {
            findAllActiveFatProjectsUsersIn(projectId)
        }
    )

    override fun buildQueryDatumForFatProjectUser(userId: Long, projectId: UUID): QueryDatum<FatProjectUser> {
        return QueryDatum(
            tables = tablesInvolvedInFatProjectsUsersQuery,
            trackLocalProjectDeletion = false,
            query = {
                projectUserTable.selectFatProjectUser(projectId, userId)
            }
        )
    }

    /**
     * Tracks only the project-user table, and the query resolves through findFor below.
     */
    override fun buildQueryDatumToFindProjectUser(userId: Long, projectId: UUID): QueryDatum<ProjectUser> {
        return QueryDatum(
            tables = listOf(tableName),
            trackLocalProjectDeletion = false,
            query = {
                findFor(userId, projectId)
            }
        )
    }

    override fun delete(models: List<ProjectUser>) {
        projectUserTable.delete(models)
    }

    override fun deleteById(ids: List<ProjectUser.Id>) {
        projectUserTable.deleteById(ids)
    }

    override fun deleteAll() {
        projectUserTable.deleteAll()
    }

    override fun deleteAllUsersIn(projectId: UUID) {
        projectUserTable.deleteAllProjectUsersIn(projectId)
    }

    /**
     * Counts ADMIN users only, and excludes anyone whose deletedAt lies in the future or in the
     * past.
     */
    override fun findActiveAdminCountIn(projectId: UUID): Long {
        return projectUserTable.countUsersIn(
            projectId = projectId,
            limitUserRolesTo = listOf(ProjectUserRole.ADMIN),
            excludeUsersWithAFutureDeletedAt = true,
            excludeUserWithAPastDeletedAt = true,
        )
    }

    /**
     * Passes only projectId, so role and deletedAt filtering is whatever countUsersIn does by
     * default, not the explicit filters used in the admin count.
     */
    override fun findActiveProjectUsersCountIn(projectId: UUID): Long {
        return projectUserTable.countUsersIn(projectId)
    }

    override fun findAllActiveFatProjectsUsersIn(projectId: UUID): List<FatProjectUser> {
        return projectUserTable.selectActiveFatProjectUsersIn(projectId)
    }

    override fun findById(id: ProjectUser.Id): ProjectUser? {
        return projectUserTable.findById(id)
    }

    /**
     * The composite key takes projectId first and userId second, the reverse of this method's
     * parameter order.
     */
    override fun findFor(userId: Long, projectId: UUID): ProjectUser {
        return projectUserTable.findById(ProjectUser.Id(projectId, userId))
    }

    override fun getProjectUserRole(userId: Long, projectId: UUID): ProjectUserRole {
        return findUserRole(projectId, userId)

    }

    override fun insert(models: List<ProjectUser>) {
        projectUserTable.insert(models)
    }

    override fun insertOrReplace(models: List<ProjectUser>) {
        projectUserTable.insertOrReplace(models)
    }

    override fun update(models: List<ProjectUser>) {
        projectUserTable.update(models)
    }

    override fun findEntityMatchingPattern(
        pattern: String,
        data: ProjectUserDao.SearchDataForProjectUser,
    ): Set<ProjectUser.Id> {
        // Removes every plain space before searching, so "Jo hn" is sent as "John", while tabs and
        // other whitespace stay; toSet drops duplicate ids.
        return projectUserTable.queryForProjectUser(
            projectId = data.projectId,
            pattern = pattern.replace(" ", "")
        )
            .toSet()
    }
}
