/*
 * Turns task rows into Task models, and SelectFatTasks rows, which also carry joined floorplan,
 * team, location, user and status columns, into FatTask objects. Both paths build the Task with
 * the same positional argument order, so a change to Task's constructor must be made in both
 * places. The fat path adds a StatusInfo only when the row's status data is complete, and leaves
 * it null otherwise.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.Tasks
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.StatusInfo

object TasksDbModelMapper : DbModelMapper<Task, Tasks> {

    fun SelectFatTasks.mapToFatTask(): FatTask {
        val task = Task(id, name, priority, sequence_number, position_x, position_y, is_geo_pinned,
            cost_value, man_power_value, project_id, status_id, team_id, location_id, floorplan_id,
            owner_user_id, task_type_id, created_at, updated_at, device_created_at, device_updated_at,
            start_at, end_at, verified_at, fixed_at, deleted_at)
        // Read from the built task and held in a local so the null check below lets it be passed
        // as a non-null id.
        val statusId = task.statusId
        // Status info is only attached when statuses are enabled and every required status column is present
        val statusInfo = if (is_task_status_enabled == true && statusId != null) {
            // Columns are copied into locals so the null checks below narrow them to non-null
            // types; requiredRole is not checked and may stay null.
            val statusColor = status_color
            val statusName = status_name
            val statusKind = status_kind
            val statusOrdinal = status_ordinal
            val statusRequiredRole = status_required_role
            val statusIsDefault = status_is_default
            if (statusColor != null && statusName != null && statusKind != null && statusOrdinal != null
                && statusIsDefault != null) StatusInfo(
                id = statusId,
                color = statusColor,
                name = statusName,
                kind = statusKind,
                ordinal = statusOrdinal,
                requiredRole = statusRequiredRole,
                isDefault = statusIsDefault
            ) else null
        } else null
        return FatTask(task, floorplan_name, team_name, team_handle, location_name, user_email, statusInfo, user_first_name, user_last_name)
    }

    override fun Tasks.mapToModel() =
        Task(id, name, priority, sequence_number, position_x, position_y, is_geo_pinned,
            cost_value, man_power_value, project_id, status_id, team_id, location_id, floorplan_id,
            owner_user_id, task_type_id, created_at, updated_at, device_created_at, device_updated_at,
            start_at, end_at, verified_at, fixed_at, deleted_at)

}
