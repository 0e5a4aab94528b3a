/*
 * Copies each column of a stored remote-task row into the matching RemoteTask parameter, with no
 * conversion or validation.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_tasks
import net.cydalio.models.remoteModels.RemoteTask

object RemoteTasksDbModelMapper : DbModelMapper<RemoteTask, Remote_tasks> {
    /**
     * A member extension, so callers need this object as the receiver in scope, such as
     * with(RemoteTasksDbModelMapper) { row.mapToModel() }.
     */
    override fun Remote_tasks.mapToModel(): RemoteTask {
        return RemoteTask(
            id = id,
            taskId = task_id,
            teamId = team_id,
            locationId = location_id,
            projectId = project_id,
            isSystemGenerated = is_system_generated,
            apiEvent = api_event,
            apiUserId = api_user_id,
            apiBatchNumber = api_batch_number,
            jsonString = json_string
        )
    }
}
