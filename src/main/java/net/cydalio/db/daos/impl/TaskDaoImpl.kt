/*
 * Serves task reads and writes over the database by handing every call to the injected table
 * objects, chiefly tasksTable, which also backs the whole Dao<Task, UUID> interface through
 * delegation. Read methods call a tasksTable query builder, execute it as one row, an optional row
 * or a list, and turn fat-task rows into FatTask with TasksDbModelMapper. The buildQuery* methods
 * pair a list of table names with a boolean flag, and QueryData and QueryDatum also carry a lambda
 * that runs the matching read later. When the ProjectUser's role is a follower, the user's id goes
 * to the query as requestingUserId; for any other role it is null.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.daos.lib.UpdatedAts
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.ProjectsTable
import net.cydalio.db.tables.RfiTasksTable
import net.cydalio.db.tables.StatusesTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskRelationsTable
import net.cydalio.db.tables.TaskUsersTable
import net.cydalio.db.tables.TasksTable
import net.cydalio.db.tables.TeamTable
import net.cydalio.db.tables.UserTable
import net.cydalio.db.tables.dbModelMappers.TasksDbModelMapper
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.isFollower

import org.joda.time.DateTime

/**
 * The five table parameters without val are read only by the property initializers below, so the
 * class keeps no reference to them. Any Dao member not overridden here, such as tableName,
 * resolves to tasksTable.
 */
class TaskDaoImpl internal constructor(
    private val tasksTable: TasksTable,
    private val taskRelationsTable: TaskRelationsTable,
    private val rfiTasksTable: RfiTasksTable,
    private val taskUsersTable: TaskUsersTable,
    plansTable: FloorplansTable,
    projectsTable: ProjectsTable,
    statusesTable: StatusesTable,
    teamsTable: TeamTable,
    usersTable: UserTable
) : TaskDao,
    Dao<Task, UUID> by tasksTable {

    /**
     * Seven table names make up the dependency list for every fat-task query. The related-task and
     * RFI metadata add one more table to it, and buildQueryDatumForFatTask reuses it as it stands.
     */
    override val tablesInvolvedInFatTasksQuery: List<TableName> = listOf(
        tasksTable.tableName,
        plansTable.tableName,
        projectsTable.tableName,
        statusesTable.tableName,
        taskUsersTable.tableName,
        teamsTable.tableName,
        usersTable.tableName
    )

    /**
     * Built once and returned by every fat-task count and single-fat-task metadata method, so all
     * of them hand out the same instance with the flag set to true.
     */
    private val queryMetadataForFatTaskQuery =
        JustQueryMetadata(tablesInvolvedInFatTasksQuery, true)

    /**
     * Watched-task queries name only the tasks and task-user tables and carry the flag false,
     * unlike the fat-task metadata.
     */
    private val queryMetadataForWatchedTaskQuery = JustQueryMetadata(
        listOf(tasksTable.tableName, taskUsersTable.tableName),
        false
    )

    /**
     * These explicit overrides take precedence over the delegated Dao members, but each still
     * forwards the list unchanged to tasksTable.
     */
    override fun insert(models: List<Task>) =
        tasksTable.insert(models)

    override fun delete(models: List<Task>) =
        tasksTable.delete(models)

    override fun deleteAll() =
        tasksTable.deleteAll()

    override fun update(models: List<Task>) =
        tasksTable.update(models)

    override fun deleteAllTasksIn(projectId: UUID) =
        tasksTable.deleteAllTasksIn(projectId)

    override fun deleteById(ids: List<UUID>) =
        tasksTable.deleteById(ids)

    override fun insertOrReplace(models: List<Task>) =
        tasksTable.insertOrReplace(models)

    /**
     * tableName comes from the delegated tasksTable, so this depends on the same two tables as
     * queryMetadataForWatchedTaskQuery.
     */
    override fun buildQueryDataForIdsOfTasksWatchedByUser(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): QueryData<UUID> {
        // Nothing runs here: the lambda captures the three arguments and runs the query each time
        // getResult is invoked, so every call gets fresh ids.
        return QueryData(
            dependsOnTables = listOf(tableName, taskUsersTable.tableName),
            false,
            getResult = {
                tasksTable.selectIdsForWatchedTasksForUserInProject(
                    projectId = projectId,
                    userId = userId,
                    verifiedAtThreshold = verifiedAtThreshold
                ).executeAsList()
            }
        )
    }

    override fun buildQueryDataForIdsOfTasksWatchedByUserInPlan(
        projectId: UUID,
        userId: Long,
        floorplanId: UUID,
        verifiedAtThreshold: DateTime
    ): QueryData<UUID> {
        // Same as the project-wide version, except that floorplanId goes to the same tasksTable
        // query method, and the dependency tables are the same two.
        return QueryData(
            dependsOnTables = listOf(tableName, taskUsersTable.tableName),
            false,
            getResult = {
                tasksTable.selectIdsForWatchedTasksForUserInProject(
                    projectId = projectId,
                    floorplanId = floorplanId,
                    userId = userId,
                    verifiedAtThreshold = verifiedAtThreshold
                ).executeAsList()
            }
        )
    }

    /**
     * Wraps findFatTask in a lambda, so the result can be null when no task has that id, and lists
     * all seven fat-task tables as dependencies.
     */
    override fun buildQueryDatumForFatTask(taskId: UUID): QueryDatum<FatTask?> {
        return QueryDatum(
            dependsOnTables = tablesInvolvedInFatTasksQuery,
            true,
            getResult = {
                findFatTask(taskId)
            }
        )
    }

    /**
     * The three count-metadata methods that follow return the one shared fat-task instance instead
     * of building a new one.
     */
    override fun buildQueryMetadataForActiveFatTasksCountForUserInProject() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveFatTasksCountInProject() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveFatTasksCountInProjectByActiveTeams() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveRelatedFatTasks(): QueryMetadata {
        // Builds a new object on every call: the seven fat-task tables plus the relations table,
        // eight in all.
        return JustQueryMetadata(
            tablesInvolvedInFatTasksQuery + taskRelationsTable.tableName,
            true
        )
    }

    override fun buildQueryMetadataForActiveRelatedRfiFatTasks(): QueryMetadata {
        // Like the related-task metadata, but the eighth table is the RFI task table instead of
        // the relations table.
        return JustQueryMetadata(
            tablesInvolvedInFatTasksQuery + rfiTasksTable.tableName,
            true
        )
    }

    override fun buildQueryMetadataForActiveWatchedTasksCountForUserInProject() =
        queryMetadataForWatchedTaskQuery

    override fun buildQueryMetadataForFatTask() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountForTeamInProjectByActivePlans() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountForUserInProjectByActivePlans() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountInProjectByActivePlans() =
        queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveWatchedTasksCountInProjectByActivePlans() =
        queryMetadataForWatchedTaskQuery

    override fun findActiveFatTasksCountForUserInProject(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Long {
        // Passes userId as assignedToUserId rather than requestingUserId, so the follower check
        // does not apply. executeAsOne expects the count query to return exactly one row.
        return tasksTable.getQueryForFatTasksCount(
            onlyIncludeActiveTasks = true,
            assignedToUserId = userId,
            projectId = projectId,
            verifiedAtThreshold = verifiedAtThreshold
        ).executeAsOne()
    }

    /**
     * Unpacks the ProjectUser into the private count helper, leaving updatedAts at its null
     * default so no updatedAt or deviceUpdatedAt value is sent.
     */
    override fun findActiveFatTasksCountInProject(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime
    ) =
        findFatTasksCount(
            projectUser.projectId,
            projectUser.userId,
            userIsFollower = projectUser.role.isFollower,
            verifiedAtThreshold = verifiedAtThreshold,
            onlyIncludeActiveTasks = true
        )

    override fun findActiveFatTasksCountInProjectByActiveTeams(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> {
        // Returns tasksTable's map of UUID to count as it stands. userId is filled only for
        // followers, so for other roles null is passed.
        return tasksTable.countActiveFatTasksInProjectByActiveTeams(
            projectId = projectUser.projectId,
            verifiedAtThreshold = verifiedAtThreshold,
            userId = if (projectUser.role.isFollower) projectUser.userId else null
        )
    }

    override fun findActiveRelatedFatTasks(
        projectUser: ProjectUser,
        taskId: UUID
    ): List<FatTask> {
        // Only active tasks related to taskId in the user's project are selected, and every row is
        // mapped to a FatTask.
        return tasksTable.getQueryForSelectFatTasks(
            onlyIncludeActiveTasks = true,
            projectId = projectUser.projectId,
            relatedToTaskId = taskId,
            requestingUserId = if (projectUser.role.isFollower) projectUser.userId else null
        ).executeAsList().map { TasksDbModelMapper.mapToFatTask(it) }
    }

    override fun findActiveWatchedTasksCountForUserInProject(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Long {
        // Counts in memory the same id list that buildQueryDataForIdsOfTasksWatchedByUser returns,
        // so the two stay in step. For example, three returned ids give 3L.
        return tasksTable.selectIdsForWatchedTasksForUserInProject(
            projectId = projectId,
            userId = userId,
            verifiedAtThreshold = verifiedAtThreshold
        ).executeAsList().count().toLong()
    }

    /**
     * updatedAts is null, so null goes to the query for both timestamps, and only active tasks are
     * requested.
     */
    override fun findAllActiveFatTasks(projectUser: ProjectUser, verifiedAtThreshold: DateTime) =
        findFatTasks(projectUser, verifiedAtThreshold, updatedAts = null, onlyIncludeActiveTasks = true)

    override fun findById(id: UUID) =
        tasksTable.findById(id)

    override fun findFatTask(taskId: UUID): FatTask? {
        // Filters only by taskId with limit 1, so the caller's role plays no part, and
        // executeAsOneOrNull yields null when no row matches.
        return tasksTable.getQueryForSelectFatTasks(
            taskId = taskId,
            limit = 1
        ).executeAsOneOrNull()?.let { TasksDbModelMapper.mapToFatTask(it) }
    }

    /**
     * Named arguments keep the two timestamps from being swapped inside UpdatedAts. Unlike
     * findAllActiveFatTasks, onlyIncludeActiveTasks is false here.
     */
    override fun findFatTasks(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime,
        geUpdatedAt: DateTime,
        geDeviceUpdatedAt: DateTime
    ) =
        findFatTasks(
            projectUser = projectUser,
            verifiedAtThreshold = verifiedAtThreshold,
            updatedAts = UpdatedAts(
                deviceUpdatedAt = geDeviceUpdatedAt,
                updatedAt = geUpdatedAt
            ),
            onlyIncludeActiveTasks = false
        )

    override fun findIfTaskHasBubbles(taskId: UUID): Boolean {
        // True for any count of one or more; a count of zero gives false.
        return tasksTable.countBubblesForTask(taskId) > 0
    }

    override fun findPinnedActiveFatTasksCountForTeamInProjectByActivePlans(
        projectUser: ProjectUser,
        teamId: UUID?,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> {
        // teamId may be null and is passed through as is; requestingUserId follows the follower
        // rule.
        return tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
            projectId = projectUser.projectId,
            teamId = teamId,
            requestingUserId = if (projectUser.role.isFollower) projectUser.userId else null,
            verifiedAtThreshold = verifiedAtThreshold
        )
    }

    override fun findPinnedActiveFatTasksCountForUserInProjectByActivePlans(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> {
        // userId is passed directly as userId whatever the user's role, and no requestingUserId is
        // given.
        return tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
            userId = userId,
            projectId = projectId,
            verifiedAtThreshold = verifiedAtThreshold
        )
    }

    override fun findPinnedActiveFatTasksCountInProjectByActivePlans(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> {
        // Same count as the team variant without a teamId, so only the project and the follower
        // rule shape the query.
        return tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
            projectId = projectUser.projectId,
            requestingUserId = if (projectUser.role.isFollower) projectUser.userId else null,
            verifiedAtThreshold = verifiedAtThreshold
        )
    }

    override fun findPinnedActiveWatchedTasksCountInProjectByActivePlans(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> {
        // Uses the watched-task count query rather than the fat-task one, with the user given
        // directly and no role check.
        return tasksTable.countPinnedActiveWatchedTasksInProjectByActivePlans(
            verifiedAtThreshold = verifiedAtThreshold,
            projectId = projectId, userId = userId)
    }

    override fun getRelatedRfiTasks(
        projectUser: ProjectUser,
        relatedRfiId: UUID,
        projectId: UUID
    ): List<FatTask> {

        // The project comes from the projectId argument, not from projectUser. projectUser
        // supplies only the role and the user id for the follower rule.
        return tasksTable.getQueryForSelectFatTasks(
            onlyIncludeActiveTasks = true,
            projectId = projectId,
            rfiTaskId = relatedRfiId,
            requestingUserId = if (projectUser.role.isFollower) projectUser.userId else null
        ).executeAsList().map { TasksDbModelMapper.mapToFatTask(it) }
    }

    private fun findFatTasks(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime,
        updatedAts: UpdatedAts?,
        onlyIncludeActiveTasks: Boolean
    ): List<FatTask> {
        // Turns the ProjectUser into plain values for the overload below; role.isFollower decides
        // whether the user id is used.
        return findFatTasks(
            projectId = projectUser.projectId,
            userId = projectUser.userId,
            userIsFollower = projectUser.role.isFollower,
            verifiedAtThreshold = verifiedAtThreshold,
            updatedAts = updatedAts,
            onlyIncludeActiveTasks = onlyIncludeActiveTasks
        )
    }

    private fun findFatTasks(
        projectId: UUID,
        userId: Long,
        userIsFollower: Boolean?,
        verifiedAtThreshold: DateTime,
        updatedAts: UpdatedAts?,
        onlyIncludeActiveTasks: Boolean
    ): List<FatTask> {
        // userIsFollower == true treats null like false: with userIsFollower null and userId 7,
        // requestingUserId is null, not 7. Both timestamps become null when updatedAts is null.
        return tasksTable.getQueryForSelectFatTasks(
            onlyIncludeActiveTasks = onlyIncludeActiveTasks,
            projectId = projectId,
            updatedAt = updatedAts?.updatedAt,
            deviceUpdatedAt = updatedAts?.deviceUpdatedAt,
            requestingUserId = if (userIsFollower == true) userId else null,
            verifiedAtThreshold = verifiedAtThreshold
        ).executeAsList().map { TasksDbModelMapper.mapToFatTask(it) }
    }

    private fun findFatTasksCount(
        projectId: UUID,
        userId: Long,
        userIsFollower: Boolean? = false,
        verifiedAtThreshold: DateTime,
        updatedAts: UpdatedAts? = null,
        onlyIncludeActiveTasks: Boolean
    ): Long {
        // Uses the same follower rule and null handling as findFatTasks, but returns a single
        // count through executeAsOne instead of a list.
        return tasksTable.getQueryForFatTasksCount(
            onlyIncludeActiveTasks = onlyIncludeActiveTasks,
            deviceUpdatedAt = updatedAts?.deviceUpdatedAt,
            projectId = projectId,
            updatedAt = updatedAts?.updatedAt,
            verifiedAtThreshold = verifiedAtThreshold,
            requestingUserId = if (userIsFollower == true) userId else null
        ).executeAsOne()
    }

    companion object
}
