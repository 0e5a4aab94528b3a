/*
 * Records one API event about a user, where the project id may be null, along with an optional
 * auth token and session id kept for the sign-out call.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

/**
 * A local representation of an API user event.
 *
 * Note: [RemoteModel.localModelId] is the [userId] of this record.
 */
data class RemoteUser(
        override val id: UUID,
        val userId: Long,
        override val projectId: UUID?,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        val apiAuthTokenForSignOutCall: String?,
        val apiSessionIdForSignOutCall: Int?,
        override val jsonString: String?
) : RemoteModel<Long> {

    override val localModelId: Long get() = userId

    /**
     * Only SIGN_OUT records report false, so every other event requires the current user to be
     * authenticated.
     */
    override val shouldCurrentUserBeAuthenticated: Boolean get() = apiEvent != ApiEvent.SIGN_OUT

    enum class ApiEvent {
        GET,
        UPDATE_ROLE,
        UPDATE_MY_PROFILE,
        REMOVE_FROM_PROJECT,
        REQUEST_ADMIN_ACCESS,
        SIGN_OUT
    }
}
