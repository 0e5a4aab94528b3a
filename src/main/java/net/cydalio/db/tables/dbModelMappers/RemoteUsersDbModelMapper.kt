/*
 * Turns a Remote_users row into a RemoteUser model. Every column is copied as is except the stored
 * sign-out session id, which is converted to an Int.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_users
import net.cydalio.models.remoteModels.RemoteUser

internal object RemoteUsersDbModelMapper : DbModelMapper<RemoteUser, Remote_users> {

    /**
     * The sign-out session id goes through a safe call before toInt, so a null column gives a null
     * apiSessionIdForSignOutCall instead of failing. The auth token is copied unchanged.
     */
    override fun Remote_users.mapToModel(): RemoteUser = run {
        RemoteUser(
                id = id,
                projectId = project_id,
                userId = user_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                apiAuthTokenForSignOutCall = api_auth_token_for_sign_out_call,
                apiSessionIdForSignOutCall = api_session_id_for_sign_out_call?.toInt(),
                jsonString = json_string
        )
    }
}
