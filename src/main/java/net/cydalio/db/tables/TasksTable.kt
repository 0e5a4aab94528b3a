/*
 * Adapts the generated task queries in delegate to the generic Table contract keyed by UUID, and
 * adds project-scoped counting and selection queries. Each batch write copies every Task field
 * into the matching column argument inside one transaction per call, so if any statement throws,
 * the whole batch rolls back. Reads either map a row back to Task through TasksDbModelMapper, or
 * return an unexecuted Query that the caller runs or observes. The grouped count helpers turn rows
 * into maps keyed by team or floorplan id, and throw SQLException when that key is null. The class
 * keeps no state beyond delegate.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import java.sql.SQLException
import java.util.UUID
import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.TasksQueries
import net.cydalio.db.tables.dbModelMappers.TasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Task
import org.joda.time.DateTime

/**
 * Every operation goes through delegate, so this class adds only argument mapping, transactions
 * and result shaping.
 */
class TasksTable(private val delegate: TasksQueries) : Table<Task, UUID> {

    override val tableName: TableName
        get() = TableName.TASKS

    /**
     * Only the id of each model is used, so a stale or partial Task still deletes its row.
     */
    override fun delete(models: List<Task>) { deleteById(models.map { it.id }) }

    override fun deleteAll() { delegate.deleteAll() }

    override fun deleteById(ids: List<UUID>) { delegate.deleteByIds(ids) }

    /**
     * executeAsOneOrNull yields null when no row matches and throws when more than one does; the
     * mapper runs only on a found row.
     */
    override fun findById(id: UUID): Task? =
        delegate.selectById(id).executeAsOneOrNull()?.let { TasksDbModelMapper.mapToModel(it) }

    override fun insert(models: List<Task>) {
        // One transaction covers the whole list, so a failure on the third of five tasks also
        // undoes the first two.
        delegate.transaction {
            models.forEach {
                // The failing task is logged and then rethrown. Rethrowing lets the transaction
                // see the exception and roll back; swallowing it would commit a partial batch.
                try {
                    delegate.insert(
                        id = it.id,
                        name = it.name,
                        priority = it.priority,
                        sequence_number = it.sequenceNumber,
                        position_x = it.positionX,
                        position_y = it.positionY,
                        is_geo_pinned = it.isGeoPinned,
                        cost_value = it.costValue,
                        man_power_value = it.manPowerValue,
                        project_id = it.projectId,
                        status_id = it.statusId,
                        team_id = it.teamId,
                        location_id = it.locationId,
                        floorplan_id = it.floorplanId,
                        owner_user_id = it.ownerUserId,
                        task_type_id = it.taskTypeId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deviceCreatedAt = it.deviceCreatedAt,
                        deviceUpdatedAt = it.deviceUpdatedAt,
                        start_at = it.startAt,
                        end_at = it.endAt,
                        verified_at = it.verifiedAt,
                        fixed_at = it.fixedAt,
                        deleted_at = it.deletedAt
                    )
                } catch (e: Throwable) { Lumber.e(e, "TasksTable#insert $it") ; throw e }
            }
        }
    }

    /**
     * Takes the same column arguments as insert, but a failure is not logged here. The exception
     * still propagates and rolls back the batch.
     */
    override fun insertOrReplace(models: List<Task>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    name = it.name,
                    priority = it.priority,
                    sequence_number = it.sequenceNumber,
                    position_x = it.positionX,
                    position_y = it.positionY,
                    is_geo_pinned = it.isGeoPinned,
                    cost_value = it.costValue,
                    man_power_value = it.manPowerValue,
                    project_id = it.projectId,
                    status_id = it.statusId,
                    team_id = it.teamId,
                    location_id = it.locationId,
                    floorplan_id = it.floorplanId,
                    owner_user_id = it.ownerUserId,
                    task_type_id = it.taskTypeId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deviceCreatedAt = it.deviceCreatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    start_at = it.startAt,
                    end_at = it.endAt,
                    verified_at = it.verifiedAt,
                    fixed_at = it.fixedAt,
                    deleted_at = it.deletedAt
                )
            }
        }
    }

    /**
     * Every column is rewritten from the model, created_at included, so callers must pass fully
     * populated tasks rather than partial changes.
     */
    override fun update(models: List<Task>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    id = it.id,
                    name = it.name,
                    priority = it.priority,
                    sequence_number = it.sequenceNumber,
                    position_x = it.positionX,
                    position_y = it.positionY,
                    is_geo_pinned = it.isGeoPinned,
                    cost_value = it.costValue,
                    man_power_value = it.manPowerValue,
                    project_id = it.projectId,
                    status_id = it.statusId,
                    team_id = it.teamId,
                    location_id = it.locationId,
                    floorplan_id = it.floorplanId,
                    owner_user_id = it.ownerUserId,
                    task_type_id = it.taskTypeId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deviceCreatedAt = it.deviceCreatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    start_at = it.startAt,
                    end_at = it.endAt,
                    verified_at = it.verifiedAt,
                    fixed_at = it.fixedAt,
                    deleted_at = it.deletedAt
                )
            }
        }
    }

    /**
     * Each row becomes a team_id to count pair; for rows (A, 3) and (B, 5) the result is {A=3,
     * B=5}. A null team_id throws SQLException and discards the whole result. If a team_id
     * repeats, associate keeps the last count.
     */
    fun countActiveFatTasksInProjectByActiveTeams(
        projectId: UUID,
        verifiedAtThreshold: DateTime,
        followerUserId: Long?
    ): Map<UUID, Long> =
        delegate.countActiveFatTasksInProjectByActiveTeams(
            project_id = projectId,
            verified_at = verifiedAtThreshold,
            follower_user_id = followerUserId
        ).executeAsList().map {
            (it.team_id ?: throw SQLException("Id column can't be null!")) to it.count
        }.associate { it }

    /**
     * executeAsOne throws when the query returns no row or more than one, so the count query must
     * yield exactly one row.
     */
    fun countBubblesForTask(taskId: UUID): Long = delegate.countBubblesForTask(task_id = taskId).executeAsOne().toLong()

    /**
     * The optional owner, follower and team filters default to null and are passed through as
     * nulls; the statement decides how a null filter applies. The result is keyed by floorplan_id,
     * with the same null-key SQLException as the team count.
     */
    fun countPinnedActiveFatTasksInProjectByActivePlans(
        ownerUserId: Long? = null,
        followerUserId: Long? = null,
        projectId: UUID,
        teamId: UUID? = null,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> =
        delegate.countPinnedActiveFatTasksInProjectByActivePlans(
            project_id = projectId,
            verified_at = verifiedAtThreshold,
            project_team_id = teamId,
            owner_user_id = ownerUserId,
            follower_user_id = followerUserId
        ).executeAsList().map {
            (it.floorplan_id ?: throw SQLException("Id column can't be null!")) to it.count
        }.associate { it }

    /**
     * Has the same result shape as the pinned count above, keyed by floorplan_id, but takes a
     * required userId instead of the optional owner, follower and team filters.
     */
    fun countPinnedActiveWatchedTasksInProjectByActivePlans(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Map<UUID, Long> =
        delegate.countPinnedActiveWatchedTasksInProjectByActivePlans(
            project_id = projectId,
            verified_at = verifiedAtThreshold,
            user_id = userId
        ).executeAsList().map {
            (it.floorplan_id ?: throw SQLException("Id column can't be null!")) to it.count
        }.associate { it }

    /**
     * Deletes by project in one statement, without going through deleteById or loading the tasks
     * first.
     */
    fun deleteAllTasksIn(projectId: UUID) { delegate.deleteByProjectId(projectId) }

    /**
     * The Boolean flag becomes 1L or 0L because the generated query takes it as a Long. Several
     * parameters are renamed on the way: followerUserId becomes assigneeId, relatedToTaskId
     * becomes superTaskId, and specificTaskId becomes id. limit is passed unchanged as
     * selectLimit. The Query is returned unexecuted.
     */
    fun getQueryForFatTasksCount(
        deviceUpdatedAt: DateTime? = null,
        onlyIncludeActiveTasks: Boolean = false,
        limit: Long = -1,
        ownerUserId: Long? = null,
        projectId: UUID? = null,
        relatedToTaskId: UUID? = null,
        relatedRfiId: UUID? = null,
        specificTaskId: UUID? = null,
        updatedAt: DateTime? = null,
        followerUserId: Long? = null,
        verifiedAtThreshold: DateTime? = null
    ): Query<Long> =
        delegate.selectFatTasksCount(
            project_id = projectId,
            owner_user_id = ownerUserId,
            verified_at = verifiedAtThreshold,
            onlyIncludeActiveTasks = if (onlyIncludeActiveTasks) 1L else 0L,
            id = specificTaskId,
            assigneeId = followerUserId,
            superTaskId = relatedToTaskId,
            rfiId = relatedRfiId,
            updatedAt = updatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            selectLimit = limit
        )

    /**
     * Maps the same arguments to the same names as getQueryForFatTasksCount. Keep the two in step,
     * or a count will stop matching the list it describes.
     */
    fun getQueryForSelectFatTasks(
        deviceUpdatedAt: DateTime? = null,
        onlyIncludeActiveTasks: Boolean = false,
        limit: Long = -1,
        ownerUserId: Long? = null,
        projectId: UUID? = null,
        relatedToTaskId: UUID? = null,
        relatedRfiId: UUID? = null,
        specificTaskId: UUID? = null,
        updatedAt: DateTime? = null,
        followerUserId: Long? = null,
        verifiedAtThreshold: DateTime? = null
    ): Query<SelectFatTasks> =
        delegate.selectFatTasks(
            project_id = projectId,
            owner_user_id = ownerUserId,
            verified_at = verifiedAtThreshold,
            onlyIncludeActiveTasks = if (onlyIncludeActiveTasks) 1L else 0L,
            id = specificTaskId,
            assigneeId = followerUserId,
            superTaskId = relatedToTaskId,
            rfiId = relatedRfiId,
            updatedAt = updatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            selectLimit = limit
        )

    /**
     * Returns only task ids as an unexecuted Query. floorplanId is optional and is passed as null
     * when omitted.
     */
    fun selectIdsForWatchedTasksForUserInProject(
        floorplanId: UUID? = null,
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime
    ): Query<UUID> =
        delegate.selectIdsForWatchedTasksForUserInProject(
            project_id = projectId,
            verified_at = verifiedAtThreshold,
            floorplan_id = floorplanId,
            user_id = userId
        )

}
