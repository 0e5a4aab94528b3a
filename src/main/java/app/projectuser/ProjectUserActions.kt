/*
 * Declares what a project-member screen can ask for: removal and contact notices, plus approving,
 * changing the role of, or removing a ProjectUser.
 */
package app.projectuser

import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole

interface ProjectUserActions {
    fun onSelfRemoved()
    fun onUserRemoved()
    fun onMessage(user: User)
    fun approve(projectUser: ProjectUser)
    fun changeRole(toRole: ProjectUserRole, projectUser: ProjectUser)
    fun removeFromProject(projectUser: ProjectUser)
    fun onEmail(user:User)
    fun onCall(user:User)
}
