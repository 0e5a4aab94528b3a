/*
 * Turns a stored remote-user row into RemoteUser, copying columns field by field.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_users
import net.cydalio.models.remoteModels.RemoteUser

object RemoteUsersDbModelMapper : DbModelMapper<RemoteUser, Remote_users> {
    override fun Remote_users.mapToModel(): RemoteUser {
        // The sign-out session id goes through a safe call and toInt, so a null column stays null
        // and any other value becomes an Int.
        return RemoteUser(
            id = id,
            userId = user_id,
            projectId = project_id,
            apiEvent = api_event,
            apiUserId = api_user_id,
            apiBatchNumber = api_batch_number,
            apiAuthTokenForSignOutCall = api_auth_token_for_sign_out_call,
            jsonString = json_string,
            apiSessionIdForSignOutCall = api_session_id_for_sign_out_call?.toInt(),
        )
    }

}
