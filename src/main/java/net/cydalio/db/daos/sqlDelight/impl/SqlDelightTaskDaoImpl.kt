/*
 * Reads and counts project tasks in their joined "fat" form through a SQLDelight tasks table, and
 * describes which tables and user role each query depends on. Query methods build a call to the
 * table's fat-task select, pass a follower user id only when the caller's role is a follower, and
 * map every row with TasksDbModelMapper. The QueryDatum, QueryData and metadata builders pair
 * those reads with their source tables. Their table lists must name every table a query reads, or
 * changes to the others will not reach it.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.impl.lib.UpdatedAts
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FloorplansTable
import net.cydalio.db.tables.sqlDelight.ProjectsTable
import net.cydalio.db.tables.sqlDelight.StatusesTable
import net.cydalio.db.tables.sqlDelight.TaskRelationsTable
import net.cydalio.db.tables.sqlDelight.TaskUsersTable
import net.cydalio.db.tables.sqlDelight.TasksTable
import net.cydalio.db.tables.sqlDelight.TeamTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TasksDbModelMapper
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.isFollower

import org.joda.time.DateTime

/**
 * Plain CRUD for Task by UUID is forwarded to tasksTable by Kotlin delegation. The plan, project,
 * status, team and user tables are used only for their names in the dependency list below, so they
 * are not kept as fields.
 */
class SqlDelightTaskDaoImpl(
        private val tasksTable: TasksTable,
        private val taskRelationsTable: TaskRelationsTable,
        private val taskUsersTable: TaskUsersTable,
        plansTable: FloorplansTable,
        projectsTable: ProjectsTable,
        statusesTable: StatusesTable,
        teamsTable: TeamTable,
        usersTable: UserTable)
    : Dao<Task, UUID> by tasksTable, TaskDao {

    // --- Queries

    private val tablesInvolvedInFatTasksQuery: List<TableName> =
            listOf(tasksTable.tableName,
                    plansTable.tableName,
                    projectsTable.tableName,
                    statusesTable.tableName,
                    taskUsersTable.tableName,
                    teamsTable.tableName,
                    usersTable.tableName)

    /**
     * Returns the one list built at construction, so every caller gets the same instance.
     */
    override fun getTablesInvolvedInFatTasksQuery(): List<TableName> {
        return tablesInvolvedInFatTasksQuery
    }

    /**
     * Forwards to the table, which deletes the tasks of one project in a single call.
     */
    override fun deleteAllTasksIn(projectId: UUID) {
        tasksTable.deleteAllTasksIn(projectId)
    }

    /**
     * True when the table's bubble count for the task is one or more, so zero or a missing task
     * gives false.
     */
    override fun findIfTaskHasBubbles(taskId: UUID): Boolean =
            tasksTable.countBubblesForTask(taskId) > 0

    /**
     * Goes through the private overload with no updated-at bounds, so only the active flag and the
     * verified-at threshold narrow the set.
     */
    override fun findAllActiveFatTasks(projectUser: ProjectUser,
                                   verifiedAtThreshold: DateTime?)
            : List<FatTask> =
            findFatTasks(
                    projectUser,
                    verifiedAtThreshold,
                    geUpdatedAts = null,
                    onlyIncludeActiveTasks = true)

    /**
     * A missing task yields null. A row that is found is converted with the same mapper as the
     * list queries.
     */
    override fun findFatTask(taskId: UUID): FatTask? {
        // At most one row is expected for a single task id
        val task = tasksTable.getQueryForSelectFatTasks(
                limit = 1L,
                specificTaskId = taskId
        ).executeAsOneOrNull() ?: return null
        return with(TasksDbModelMapper) { task.mapToFatTask() }
    }

    /**
     * The updated-at lower bounds apply only as a pair. If either one is null, both are dropped
     * and the full set is read with inactive tasks included. For example, geUpdatedAt set with
     * geDeviceUpdatedAt null gives UpdatedAts = null.
     */
    override fun findFatTasks(projectUser: ProjectUser,
                       verifiedAtThreshold: DateTime?,
                       geUpdatedAt: DateTime?,
                       geDeviceUpdatedAt: DateTime?)
            : List<FatTask> =
            findFatTasks(
                    projectUser,
                    verifiedAtThreshold,
                    if (geUpdatedAt != null && geDeviceUpdatedAt != null) UpdatedAts(geUpdatedAt, geDeviceUpdatedAt) else null,
                    false)

    /**
     * Active tasks of the caller's project that the table links to taskId. A follower passes their
     * own user id as followerUserId; any other role passes null.
     */
    override fun findActiveRelatedFatTasks(projectUser: ProjectUser,
                       taskId: UUID): List<FatTask> =
            tasksTable.getQueryForSelectFatTasks(
                    onlyIncludeActiveTasks = true,
                    projectId = projectUser.projectId,
                    relatedToTaskId = taskId,
                    followerUserId = when(projectUser.role.isFollower()) {
                        true -> projectUser.userId
                        false -> null
                    }).executeAsList().map{with(TasksDbModelMapper) { it.mapToFatTask() }}

    /**
     * Reads every active fat task and counts the mapped list in memory, so the cost grows with the
     * task count rather than using a SQL count.
     */
    override fun findActiveFatTasksCountInProject(projectUser: ProjectUser,
                                          verifiedAtThreshold: DateTime?)
            : Long =
            findFatTasks(projectUser, verifiedAtThreshold, onlyIncludeActiveTasks = true).size.toLong()

    /**
     * Filters by ownerUserId rather than followerUserId, so the caller's role plays no part. The
     * rows are loaded and only their number is returned.
     */
    override fun findActiveFatTasksCountForUserInProject(projectId: UUID,
                                                 userId: Long,
                                                 verifiedAtThreshold: DateTime?)
            : Long =
            tasksTable.getQueryForSelectFatTasks(
                    onlyIncludeActiveTasks = true,
                    ownerUserId = userId,
                    projectId = projectId,
                    verifiedAtThreshold = verifiedAtThreshold
            ).executeAsList().size.toLong()

    /**
     * Counts the task ids from the watched-tasks query. The result depends only on the project,
     * user and threshold, not on a role.
     */
    override fun findActiveWatchedTasksCountForUserInProject(projectId: UUID,
                                                    userId: Long,
                                                    verifiedAtThreshold: DateTime?)
            : Long =
            tasksTable.selectIdsForWatchedTasksForUserInProject(projectId = projectId,
                                                                userId = userId,
                                                                verifiedAtThreshold = verifiedAtThreshold)
                      .executeAsList()
                      .size.toLong()

    /**
     * The table returns a map from team id to count. The follower id follows the same role rule as
     * the other fat-task reads.
     */
    override fun findActiveFatTasksCountInProjectByActiveTeams(projectUser: ProjectUser,
                                              verifiedAtThreshold: DateTime?)
            : Map<UUID, Long> =
            tasksTable.countActiveFatTasksInProjectByActiveTeams(
                    projectId = projectUser.projectId,
                    followerUserId = when (projectUser.role.isFollower()) {
                        true -> projectUser.userId
                        false -> null
                    },
                    verifiedAtThreshold = verifiedAtThreshold)

    /**
     * Same role rule as above, giving counts keyed by plan id.
     */
    override fun findPinnedActiveFatTasksCountInProjectByActivePlans(projectUser: ProjectUser,
                                             verifiedAtThreshold: DateTime?)
            : Map<UUID, Long> =
            tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
                    followerUserId = when (projectUser.role.isFollower()) {
                        true -> projectUser.userId
                        false -> null
                    },
                    projectId = projectUser.projectId,
                    verifiedAtThreshold = verifiedAtThreshold)

    /**
     * Role-free like the watched count above. Arguments are positional, so their order must match
     * the table method's parameter order.
     */
    override fun findPinnedActiveWatchedTasksCountInProjectByActivePlans(
            projectId: UUID,
            userId: Long,
            verifiedAtThreshold: DateTime?): Map<UUID, Long> =
            tasksTable.countPinnedActiveWatchedTasksInProjectByActivePlans(projectId, userId, verifiedAtThreshold)

    /**
     * Reuses the per-plan count query with an owner filter and no follower filter.
     */
    override fun findPinnedActiveFatTasksCountForUserInProjectByActivePlans(
            projectId: UUID,
            userId: Long,
            verifiedAtThreshold: DateTime?)
            : Map<UUID, Long> =
            tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
                    ownerUserId = userId,
                    projectId = projectId,
                    verifiedAtThreshold = verifiedAtThreshold)

    /**
     * The per-plan count with a team filter added on top of the follower rule.
     */
    override fun findPinnedActiveFatTasksCountForTeamInProjectByActivePlans(
            projectUser: ProjectUser,
            teamId: UUID,
            verifiedAtThreshold: DateTime?)
            : Map<UUID, Long> =
            tasksTable.countPinnedActiveFatTasksInProjectByActivePlans(
                    followerUserId = when (projectUser.role.isFollower()) {
                        true -> projectUser.userId
                        false -> null
                    },
                    projectId = projectUser.projectId,
                    teamId = teamId,
                    verifiedAtThreshold = verifiedAtThreshold)

    /**
     * Declared after tablesInvolvedInFatTasksQuery on purpose. Kotlin runs property initializers
     * in declaration order, so moving this above that list would read it before it is set.
     */
    private val queryMetadataForFatTaskQuery = JustQueryMetadata(
            sourceTables = tablesInvolvedInFatTasksQuery,
            isUserRoleDependent = true)

    /**
     * The lambda calls findFatTask each time it runs, so every run returns current data. It is
     * paired with the fat-task table list and the same true flag used in the fat-task metadata.
     */
    override fun buildQueryDatumForFatTask(taskId: UUID): QueryDatum<FatTask> =
            QueryDatum(tablesInvolvedInFatTasksQuery, true) {
                findFatTask(taskId)
            }

    /**
     * Depends only on the tasks and task-users tables. The false flag matches the watched-task
     * metadata below.
     */
    override fun buildQueryDataForIdsOfTasksWatchedByUser(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime?): QueryData<UUID> =
        QueryData(listOf(tasksTable.tableName, taskUsersTable.tableName), false) {
            tasksTable.selectIdsForWatchedTasksForUserInProject(
                projectId = projectId,
                userId = userId,
                verifiedAtThreshold = verifiedAtThreshold).executeAsList()
        }

    /**
     * Calls the table overload that also takes a floorplan id. The four arguments are positional,
     * so swapping projectId and floorplanId would still compile, since both are UUIDs.
     */
    override fun buildQueryDataForIdsOfTasksWatchedByUserInPlan(
            projectId: UUID,
            userId: Long,
            floorplanId: UUID,
            verifiedAtThreshold: DateTime?): QueryData<UUID> =
            QueryData(listOf(tasksTable.tableName, taskUsersTable.tableName), false) {
                tasksTable.selectIdsForWatchedTasksForUserInProject(
                        floorplanId,
                        projectId,
                        userId,
                        verifiedAtThreshold).executeAsList()
            }

    /**
     * Adds the task-relations table to the fat-task list on every call. The list concatenation
     * builds a new list each time.
     */
    override fun buildQueryMetadataForActiveRelatedFatTasks(): QueryMetadata =
            JustQueryMetadata(
                    sourceTables = tablesInvolvedInFatTasksQuery + taskRelationsTable.tableName,
                    isUserRoleDependent = true)

    /**
     * Uses the projectId argument, not projectUser.projectId, for the project filter. The follower
     * rule is written here as an if expression.
     */
    override fun getRelatedRfiTasks(projectUser: ProjectUser, relatedRfiId: UUID, projectId: UUID): List<FatTask> =
            tasksTable.getQueryForSelectFatTasks(
                    onlyIncludeActiveTasks = true,
                    projectId = projectId,
                    relatedRfiId = relatedRfiId,
                    followerUserId = if (projectUser.role.isFollower()) projectUser.userId else null
            ).executeAsList().map { with(TasksDbModelMapper) { it.mapToFatTask() } }

    /**
     * This and the following builders all return the one shared fat-task metadata instance.
     */
    override fun buildQueryMetadataForActiveRelatedRfiFatTasks(): QueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForFatTask(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveFatTasksCountInProject(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveFatTasksCountForUserInProject(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForActiveFatTasksCountInProjectByActiveTeams(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountInProjectByActivePlans(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountForUserInProjectByActivePlans(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    override fun buildQueryMetadataForPinnedActiveFatTasksCountForTeamInProjectByActivePlans(): JustQueryMetadata =
            queryMetadataForFatTaskQuery

    /**
     * Role-free metadata covering only the tables the watched-task queries read.
     */
    private val queryMetadataForWatchedTaskQuery = JustQueryMetadata(
        sourceTables = listOf(tasksTable.tableName, taskUsersTable.tableName),
        isUserRoleDependent = false)

    override fun buildQueryMetadataForActiveWatchedTasksCountForUserInProject() : JustQueryMetadata =
        queryMetadataForWatchedTaskQuery

    override fun buildQueryMetadataForPinnedActiveWatchedTasksCountInProjectByActivePlans(): JustQueryMetadata =
        queryMetadataForWatchedTaskQuery

    // --- Utilities

    private fun findFatTasks(projectUser: ProjectUser,
                     verifiedAtThreshold: DateTime?,
                     geUpdatedAts: UpdatedAts? = null,
                     onlyIncludeActiveTasks: Boolean)
            : List<FatTask> =
            findFatTasks(projectId = projectUser.projectId,
                         userId = projectUser.userId,
                         userIsFollower = projectUser.role.isFollower(),
                         verifiedAtThreshold = verifiedAtThreshold,
                         geUpdatedAts = geUpdatedAts,
                         onlyIncludeActiveTasks = onlyIncludeActiveTasks)

    /**
     * UpdatedAts is split into its two bounds; a null UpdatedAts leaves both bounds null.
     */
    private fun findFatTasks(projectId: UUID,
                     userId: Long,
                     userIsFollower: Boolean?,
                     verifiedAtThreshold: DateTime?,
                     geUpdatedAts: UpdatedAts?,
                     onlyIncludeActiveTasks: Boolean)
            : List<FatTask> =
            tasksTable.getQueryForSelectFatTasks(
                    onlyIncludeActiveTasks = onlyIncludeActiveTasks,
                    projectId = projectId,
                    updatedAt = geUpdatedAts?.updatedAt,
                    deviceUpdatedAt = geUpdatedAts?.deviceUpdatedAt,
                    verifiedAtThreshold = verifiedAtThreshold,
                    followerUserId = when(userIsFollower) {
                        // The else branch covers both false and null, so an unknown follower state
                        // is treated as not a follower.
                        true -> userId
                        else -> null
                    }).executeAsList().map{with(TasksDbModelMapper) { it.mapToFatTask() }}

    /**
     * Empty companion object, which still gives the class a Companion receiver for companion
     * extension functions.
     */
    companion object
}
