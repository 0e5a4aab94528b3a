/*
 * Converts a Remote_task_users row into a RemoteTaskUser model, passing its nine columns
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_task_users
import net.cydalio.models.remoteModels.RemoteTaskUser

object RemoteTaskUsersDbModelMapper : DbModelMapper<RemoteTaskUser, Remote_task_users> {

    override fun Remote_task_users.mapToModel(): RemoteTaskUser {
        // The order must match RemoteTaskUser's constructor; task_id and user_id sit side by side
        // and must not be swapped.
        return RemoteTaskUser(id, task_user_id, task_id, user_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
