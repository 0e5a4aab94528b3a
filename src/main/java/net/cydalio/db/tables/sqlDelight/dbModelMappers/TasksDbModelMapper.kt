package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.Tasks
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.StatusInfo

/**
 * Maps SQLDelight task rows to the Task model; the constructor is positional, so argument order
 * must match Task's parameter order exactly.
 */
object TasksDbModelMapper :
    DbModelMapper<Task, Tasks> {

    override fun Tasks.mapToModel(): Task {
        val dbTask = this
        val id = dbTask.id
        val name = dbTask.name
        val priority = dbTask.priority
        val sequenceNumber = dbTask.sequence_number
        val positionX = dbTask.position_x
        val positionY = dbTask.position_y
        val isGeoPinned = dbTask.is_geo_pinned
        val costValue = dbTask.cost_value
        val manPowerValue = dbTask.man_power_value
        val projectId = dbTask.project_id
        val statusId = dbTask.status_id
        val teamId = dbTask.team_id
        val locationId = dbTask.location_id
        val floorplanId = dbTask.floorplan_id
        val ownerUserId = dbTask.owner_user_id
        val createdAt = dbTask.created_at
        val updatedAt = dbTask.updated_at
        val deviceCreatedAt = dbTask.device_created_at
        val deviceUpdatedAt = dbTask.device_updated_at
        val startAt = dbTask.start_at
        val endAt = dbTask.end_at
        val verifiedAt = dbTask.verified_at
        val fixedAt = dbTask.fixed_at
        val deletedAt = dbTask.deleted_at

        // Arguments are positional: inserting or swapping a field here silently misassigns
        // same-typed values such as the timestamps or ids.
        return Task(
            id, name, priority, sequenceNumber,
            positionX, positionY, isGeoPinned, costValue,
            manPowerValue, projectId, statusId, teamId,
            locationId, floorplanId, ownerUserId, createdAt,
            updatedAt, deviceCreatedAt, deviceUpdatedAt,
            startAt, endAt,
            verifiedAt, fixedAt, deletedAt)
    }

    /**
     * Builds a FatTask from a joined row: the task's own columns plus floorplan, team, location,
     * owner and status columns.
     */
    fun SelectFatTasks.mapToFatTask(): FatTask {
        val selectFatTask = this
        val isTaskStatusEnabled = selectFatTask.is_task_status_enabled
        // Same positional field order as mapToModel; keep both in step when Task changes.
        val task = Task(
            selectFatTask.id, selectFatTask.name, selectFatTask.priority, selectFatTask.sequence_number,
            selectFatTask.position_x, selectFatTask.position_y, selectFatTask.is_geo_pinned, selectFatTask.cost_value,
            selectFatTask.man_power_value, selectFatTask.project_id, selectFatTask.status_id, selectFatTask.team_id,
            selectFatTask.location_id, selectFatTask.floorplan_id, selectFatTask.owner_user_id, selectFatTask.created_at,
            selectFatTask.updated_at, selectFatTask.device_created_at, selectFatTask.device_updated_at,
            selectFatTask.start_at, selectFatTask.end_at,
            selectFatTask.verified_at, selectFatTask.fixed_at, selectFatTask.deleted_at)
        val taskStatusId = task.statusId

        // Status info is only attached when statuses are enabled and all required status columns are present
        val taskStatus = if (isTaskStatusEnabled == true && taskStatusId != null) {
            val statusColor = selectFatTask.status_color
            val statusName = selectFatTask.status_name
            val kind = selectFatTask.status_kind
            val ordinal = selectFatTask.status_ordinal
            val requiredRole = selectFatTask.status_required_role
            val isDefault = selectFatTask.status_is_default

            // requiredRole may be null, but the other status columns are required; if any is null
            // the status is dropped rather than partly filled.
            if (
                statusColor != null &&
                statusName != null &&
                kind != null &&
                ordinal != null &&
                isDefault != null
            ) {
                StatusInfo(
                    taskStatusId,
                    statusColor,
                    statusName,
                    kind,
                    ordinal,
                    requiredRole,
                    isDefault
                )
            } else {
                // A task whose status row did not join, or joined incomplete, gets a null status.
                null
            }
        } else {
            // Also null when status is disabled or unknown: isTaskStatusEnabled must be exactly
            // true, so a null flag counts as disabled.
            null
        }

        // Joined names stay as read; nothing here substitutes a default when a join found no row.
        val floorplanName = selectFatTask.floorplan_name
        val teamName = selectFatTask.team_name
        val teamHandle = selectFatTask.team_handle
        val locationName = selectFatTask.location_name
        val ownerFirstName = selectFatTask.user_first_name
        val ownerLastName = selectFatTask.user_last_name
        val ownerEmail = selectFatTask.user_email

        // FatTask takes ownerEmail before taskStatus and the owner names after it; keep this order
        // matching its constructor.
        return FatTask(
            task,
            floorplanName,
            teamName,
            teamHandle,
            locationName,
            ownerEmail,
            taskStatus,
            ownerFirstName,
            ownerLastName
        )
    }
}
