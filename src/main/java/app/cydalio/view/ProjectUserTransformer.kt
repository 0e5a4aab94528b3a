/*
 * Builds a ProjectUser linking the given user id to the project in a ProjectWithUserInfo, copying
 * its approval, role, deletion and group fields positionally.
 */
package app.cydalio.view

import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.models.ProjectUser

object ProjectUserTransformer {
    fun transform(userId: Long, pui: ProjectWithUserInfo): ProjectUser {
        return ProjectUser(
            pui.id,
            userId,
            pui.isUserApproved,
            pui.userRole,
            pui.pmRole,
            pui.userDeletedAt,
            pui.pmGroupId
        )
    }
}
