package net.cydalio.app.models.lib

import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.models.DeviceUser

/** The outcome of creating a project on the backend. */
sealed class ProjectCreationResult {
    /** The project was created; pui is the server's project with the creator's membership. */
    data class Success(val currentUser: DeviceUser, val pui: ProjectWithUserInfo) : ProjectCreationResult()

    data class Fail(val reason: Reason) : ProjectCreationResult() {
        enum class Reason {
            UNAUTHORIZED,
            OVER_LIMIT,
            NO_NETWORK,
            LOGGED_OUT,
            UNKNOWN
        }
    }
}
