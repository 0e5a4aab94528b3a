/*
 * Turns a Remote_task_users row into a RemoteTaskUser model by copying each column into the
 * constructor argument of the same meaning, with no conversion, defaulting or validation.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_task_users
import net.cydalio.models.remoteModels.RemoteTaskUser

internal object RemoteTaskUsersDbModelMapper : DbModelMapper<RemoteTaskUser, Remote_task_users> {

    /**
     * Written as an extension on the row, so it is called as row.mapToModel() wherever this mapper
     * is in scope.
     */
    override fun Remote_task_users.mapToModel(): RemoteTaskUser {
        return RemoteTaskUser(
                id = id,
                taskUserId = task_user_id,
                taskId = task_id,
                userId = user_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
