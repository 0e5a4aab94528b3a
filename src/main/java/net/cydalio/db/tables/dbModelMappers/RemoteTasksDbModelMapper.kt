/*
 * Turns a Remote_tasks row into a RemoteTask model by copying every column straight across,
 * including the stored JSON string and the api event, user and batch values.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_tasks
import net.cydalio.models.remoteModels.RemoteTask

internal object RemoteTasksDbModelMapper : DbModelMapper<RemoteTask, Remote_tasks> {

    /**
     * isSystemGenerated is passed through as stored. No value is derived here, so any new column
     * must be added to both the row and the model by hand.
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
