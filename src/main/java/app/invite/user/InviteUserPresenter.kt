/*
 * Tracks the role of the user identified by currentUserId and pushes it to the view. Project-user
 * changes for any other user are ignored.
 */
package app.invite.user

import app.presenter.BasePresenter
import app.presenter.View2
import app.invite.user.InviteUserPresenter.InviteUserPresenterView
import app.projectuser.UserActionListener
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserRole

class InviteUserPresenter(view: InviteUserPresenterView, private val currentUserId: Long) : BasePresenter<InviteUserPresenterView>(view), UserActionListener {
    /**
     * Stays UNKNOWN until onProjectUserChanged receives the matching user, and is not read
     * anywhere else here.
     */
    private var currentRole: ProjectUserRole = ProjectUserRole.UNKNOWN

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        if (currentUserId == projectUser.userId) {
            currentRole = projectUser.role
            view.showRole(currentRole)
        }
    }

    interface InviteUserPresenterView : View2 {
        /**
         * Calling this function will show the role currently held by the View's user.
         */
        fun showRole(role: ProjectUserRole)
    }

}
