/*
 * Converts task rows from the generated database classes into domain models. A plain Tasks row
 * becomes a Task, and a SelectFatTasks query row becomes a FatTask that wraps the same Task
 * together with floorplan, team, location and owner details and optional status details. Both
 * conversions copy columns by hand, from snake_case generated properties to camelCase constructor
 * arguments, so a new task column has to be added in both places. The object holds no state, and
 * each call reads only its receiver row.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.Tasks
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.StatusInfo

object TasksDbModelMapper :
    DbModelMapper<Task, Tasks> {

    /**
     * Copies each column of the row into the Task constructor unchanged, so each field's
     * nullability follows the generated column type.
     */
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

        return Task(
            id = id, name = name, priority = priority, sequenceNumber = sequenceNumber,
            positionX = positionX, positionY = positionY, isGeoPinned = isGeoPinned, costValue = costValue,
            manPowerValue = manPowerValue, projectId = projectId, statusId = statusId, teamId = teamId,
            locationId = locationId, floorplanId = floorplanId, ownerUserId = ownerUserId, createdAt = createdAt,
            updatedAt = updatedAt, deviceCreatedAt = deviceCreatedAt, deviceUpdatedAt = deviceUpdatedAt,
            startAt = startAt, endAt = endAt,
            verifiedAt = verifiedAt, fixedAt = fixedAt, deletedAt = deletedAt)
    }

    /**
     * Builds the Task the same way mapToModel does, but from the wider query row. It then adds
     * status details and the floorplan, team, location and owner fields, which are passed on as
     * they come.
     */
    fun SelectFatTasks.mapToFatTask(): FatTask {
        val selectFatTask = this
        // This is compared with == true below, so a null flag is treated the same as disabled.
        val isTaskStatusEnabled = selectFatTask.is_task_status_enabled
        val task = Task(
            id = selectFatTask.id, name = selectFatTask.name, priority = selectFatTask.priority, sequenceNumber = selectFatTask.sequence_number,
            positionX = selectFatTask.position_x, positionY = selectFatTask.position_y, isGeoPinned = selectFatTask.is_geo_pinned, costValue = selectFatTask.cost_value,
            manPowerValue = selectFatTask.man_power_value, projectId = selectFatTask.project_id, statusId = selectFatTask.status_id, teamId = selectFatTask.team_id,
            locationId = selectFatTask.location_id, floorplanId = selectFatTask.floorplan_id, ownerUserId = selectFatTask.owner_user_id, createdAt = selectFatTask.created_at,
            updatedAt = selectFatTask.updated_at, deviceCreatedAt = selectFatTask.device_created_at, deviceUpdatedAt = selectFatTask.device_updated_at,
            startAt = selectFatTask.start_at, endAt = selectFatTask.end_at,
            verifiedAt = selectFatTask.verified_at, fixedAt = selectFatTask.fixed_at, deletedAt = selectFatTask.deleted_at)
        val taskStatusId = task.statusId

        // Status info is only attached when statuses are enabled and all required status columns are present
        val taskStatus = if (isTaskStatusEnabled == true && taskStatusId != null) {
            val statusColor = selectFatTask.status_color
            val statusName = selectFatTask.status_name
            val kind = selectFatTask.status_kind
            val ordinal = selectFatTask.status_ordinal
            val requiredRole = selectFatTask.status_required_role
            val isDefault = selectFatTask.status_is_default

            // requiredRole is left out of this check because a missing role is allowed and becomes
            // null. If any other status column is null, the whole StatusInfo is dropped instead of
            // failing.
            if (
                statusColor != null &&
                statusName != null &&
                kind != null &&
                ordinal != null &&
                isDefault != null
            ) {
                // Status.Kind.valueOf and ProjectUserRole.valueOf throw IllegalArgumentException
                // when the stored text does not exactly match a constant name. The ordinal is
                // narrowed with toInt, so a stored 3 becomes the Int 3.
                StatusInfo(
                    id = taskStatusId,
                    color = statusColor,
                    name = statusName,
                    kind = Status.Kind.valueOf(kind),
                    ordinal = ordinal.toInt(),
                    requiredRole = requiredRole?.let { ProjectUserRole.valueOf(it) },
                    isDefault = isDefault,
                )
            } else {
                null
            }
        } else {
            null
        }

        val floorplanName = selectFatTask.floorplan_name
        val teamName = selectFatTask.team_name
        val teamHandle = selectFatTask.team_handle
        val locationName = selectFatTask.location_name
        val ownerFirstName = selectFatTask.user_first_name
        val ownerLastName = selectFatTask.user_last_name
        val ownerEmail = selectFatTask.user_email

        // teamHandle is converted with toString, and the safe call keeps a null handle null rather
        // than turning it into text.
        return FatTask(
            task = task,
            planName = floorplanName,
            teamName = teamName,
            teamHandle = teamHandle?.toString(),
            locationName = locationName,
            userEmail = ownerEmail,
            statusInfo = taskStatus,
            userFirstName = ownerFirstName,
            userLastName = ownerLastName,
        )
    }
}
