/*
 * Adapts the generated TasksQueries for the Task model behind the shared Table<Task, UUID>
 * contract, and adds task-specific lookups and counts. Reads pass rows through TasksDbModelMapper
 * to build Task objects, while writes unpack each Task field into the named column parameters of
 * the generated statements. Batch writes run every row inside one delegate transaction, so an
 * exception from any row propagates out of the transaction and rolls it back instead of committing
 * part of the batch. The fat-task and watched-task methods return unexecuted Query objects and
 * leave execution to the caller, whereas the count methods execute at once and fold their rows
 * into maps keyed by team or floorplan id.
 */
package net.cydalio.db.tables.sqlDelight

import com.squareup.sqldelight.Query
import java.sql.SQLException
import java.util.UUID
import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.TasksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Task
import org.joda.time.DateTime

class TasksTable(
    private val delegate: TasksQueries
) : Table<Task, UUID> {

    /**
     * Returns null when no row matches the id; executeAsOneOrNull throws instead if the query
     * yields more than one row.
     */
    override fun findById(id: UUID): Task? =
        delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { TasksDbModelMapper.mapToModel(it) }

    /**
     * Passing false lets this transaction join an enclosing one; an empty list opens and closes a
     * transaction with no statements in it.
     */
    override fun insert(models: List<Task>) = delegate.transaction(false) {
        models.forEach {
            // Only insert wraps each row this way: the failing Task and its exception go to
            // Lumber.error, then the exception is rethrown, so the transaction still rolls back
            // and the caller sees the original error.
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
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    start_at = it.startAt,
                    end_at = it.endAt,
                    verified_at = it.verifiedAt,
                    fixed_at = it.fixedAt,
                    deleted_at = it.deletedAt
                )
            } catch (e: Throwable) {
                Lumber.error(e, "TasksTable#insert $it")
                throw e
            }
        }
    }

    /**
     * Same per-row loop as insert but without the catch, so a failing row surfaces with no extra
     * Lumber.error call.
     */
    override fun insertOrReplace(models: List<Task>) = delegate.transaction(false) {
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
                device_created_at = it.deviceCreatedAt,
                device_updated_at = it.deviceUpdatedAt,
                start_at = it.startAt,
                end_at = it.endAt,
                verified_at = it.verifiedAt,
                fixed_at = it.fixedAt,
                deleted_at = it.deletedAt
            )
        }
    }

    override fun update(models: List<Task>) = delegate.transaction(false) {
        models.forEach {
            // Named arguments bind each field to its column, so the trailing id is matched by
            // name, not by position.
            delegate.update(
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
                device_created_at = it.deviceCreatedAt,
                device_updated_at = it.deviceUpdatedAt,
                start_at = it.startAt,
                end_at = it.endAt,
                verified_at = it.verifiedAt,
                fixed_at = it.fixedAt,
                deleted_at = it.deletedAt,
                id = it.id
            )
        }
    }

    /**
     * Reduces models to their ids, so only each Task's id matters here; tasks with ids A and B
     * become deleteByIds([A, B]).
     */
    override fun delete(models: List<Task>) = deleteById(models.map { it.id })

    /**
     * Unlike the batch writers, this call is not wrapped in delegate.transaction.
     */
    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * The getter returns the same constant on every read.
     */
    override val tableName get() = TableName.TASKS

    /**
     * Deletes all tasks that belong to a project.
     */
    fun deleteAllTasksIn(projectId: UUID) {
        // A single generated statement, with no transaction or model mapping around it.
        delegate.deleteByProjectId(projectId)
    }

    /**
     * For `param onlyIncludeActiveTasks`:
     * If true, then this table won't return inactive Tasks.
     */
    fun getQueryForSelectFatTasks(
        deviceUpdatedAt: DateTime? = null,
        onlyIncludeActiveTasks: Boolean = false,
        limit: Long = -1,
        ownerUserId: Long? = null,
        projectId: UUID? = null,
        relatedToTaskId: UUID? = null,
        specificTaskId: UUID? = null,
        updatedAt: DateTime? = null,
        followerUserId: Long? = null,
        verifiedAtThreshold: DateTime? = null,
        relatedRfiId: UUID? = null,
    ): Query<SelectFatTasks> {

        // only_include_active_tasks takes 1 or 0 rather than a Boolean, so true becomes 1 and the
        // default false becomes 0. The Query comes back unexecuted, letting the caller choose how
        // to run it; limit defaults to -1 and is passed on as given.
        return delegate.selectFatTasks(
            project_id = projectId,
            owner_user_id = ownerUserId,
            verified_at_threshold = verifiedAtThreshold,
            only_include_active_tasks = if (onlyIncludeActiveTasks) 1 else 0,
            specific_task_id = specificTaskId,
            follower_user_id = followerUserId,
            related_to_task_id = relatedToTaskId,
            updated_at = updatedAt,
            device_updated_at = deviceUpdatedAt,
            limit = limit,
            related_rfi_id = relatedRfiId,
        )
    }

    /**
     * executeAsOne expects exactly one row, and its value is converted with toLong().
     */
    fun countBubblesForTask(taskId: UUID): Long {
        return delegate.countBubblesForTask(taskId)
            .executeAsOne()
            .toLong()
    }

    /**
     * Returns an unexecuted Query of task ids; floorplanId defaults to null while projectId and
     * userId are required.
     */
    fun selectIdsForWatchedTasksForUserInProject(
        floorplanId: UUID? = null,
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime?,
    ): Query<UUID> =
        delegate.selectIdsForWatchedTasksForUserInProject(
            project_id = projectId,
            verified_at_threshold = verifiedAtThreshold,
            floorplan_id = floorplanId,
            user_id = userId,
        )

    /**
     * Returns a mapping of TeamID to TaskCount that each TeamID has.
     */
    fun countActiveFatTasksInProjectByActiveTeams(
        projectId: UUID,
        verifiedAtThreshold: DateTime?,
        followerUserId: Long?,
    ): Map<UUID, Long> =
        delegate.countActiveFatTasksInProjectByActiveTeams(projectId, verifiedAtThreshold, followerUserId)
            .executeAsList()
            .associate {
                // A null team_id aborts the whole count with SQLException rather than skipping the
                // row. associate keeps the last value for a repeated key; rows (A, 3) and (B, 5)
                // give {A=3, B=5}.
                val teamId = it.team_id ?: throw SQLException("Id column can't be null!")
                val count = it.count

                teamId to count
            }

    /**
     * The delegate receives projectId, verifiedAtThreshold, userId positionally, an order that
     * differs from this method's own parameters and has to follow the generated method's order.
     */
    fun countPinnedActiveWatchedTasksInProjectByActivePlans(
        projectId: UUID,
        userId: Long,
        verifiedAtThreshold: DateTime?
    ): Map<UUID, Long> =
        delegate.countPinnedActiveWatchedTasksInProjectByActivePlans(projectId, verifiedAtThreshold, userId)
            .executeAsList()
            .associate {
                // Same null guard as the team counts: a row without floorplan_id throws
                // SQLException and no map is returned.
                val floorplanId = it.floorplan_id ?: throw SQLException("Id column can't be null!")
                val count = it.count

                floorplanId to count
            }

    /**
     * Only projectId is required; the owner, follower and team filters default to null and are
     * passed by name to the generated query.
     */
    fun countPinnedActiveFatTasksInProjectByActivePlans(
        ownerUserId: Long? = null,
        followerUserId: Long? = null,
        projectId: UUID,
        teamId: UUID? = null,
        verifiedAtThreshold: DateTime?,
    ): Map<UUID, Long> =
        delegate.countPinnedActiveFatTasksInProjectByActivePlans(
            project_id = projectId,
            verified_at_threshold = verifiedAtThreshold,
            team_id = teamId,
            owner_user_id = ownerUserId,
            follower_user_id = followerUserId,
        ).executeAsList()
            .associate {
                // Each floorplan id maps to its count, so rows (P1, 2) and (P2, 7) give {P1=2,
                // P2=7}.
                val floorplanId = it.floorplan_id ?: throw SQLException("Id column can't be null!")
                val count = it.count

                floorplanId to count
            }
}
