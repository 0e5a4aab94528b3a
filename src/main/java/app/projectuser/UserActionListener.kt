/*
 * Callback for a changed project user, where retry is optional and has no default action.
 */
package app.projectuser

import net.cydalio.models.ProjectUser

interface UserActionListener {

    fun onProjectUserChanged(projectUser: ProjectUser)
    fun onRetry() {}
}
