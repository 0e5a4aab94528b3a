/*
 * Passes project and member load events on to a ProjectUserPresenterView: the project's name, the
 * loaded member, and the viewer's own role whenever the viewer's membership changes. A missing
 * project or user is ignored.
 */
package app.projectuser

import java.util.UUID
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import app.presenter.BasePresenter
import app.presenter.View2
import app.project.presenters.ProjectListener

class ProjectUserPresenter (view: ProjectUserPresenterView, private val currentUserId:Long):BasePresenter<ProjectUserPresenter.ProjectUserPresenterView>(view), ProjectListener, UserActionListener, UserLoadListener {

    override fun onRetry() {
        // Kotlin needs an explicit override when more than one supertype supplies onRetry; this
        // one uses UserActionListener's version.
        super<UserActionListener>.onRetry()
    }

    override fun onProjectFound(fatProject: FatProject) {
        view.showProjectName(fatProject.project.name)
    }

    override fun onProjectMissing(projectId: UUID) {
        // ignore
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        // Changes to other members are skipped, so showRole always receives the viewer's role, not
        // the displayed member's.
        if (currentUserId == projectUser.userId) {
            view.showRole(projectUser.role)
        }
    }

    override fun onUserLoaded(fatProjectUser: FatProjectUser) {
        view.showProjectUser(fatProjectUser)
    }

    override fun onUserMissing(projectId: UUID, userId: Long) {
        // ignore
    }


    interface ProjectUserPresenterView : View2 {
        fun showProjectName(name: String)
        fun showProjectUser(fatProjectUser: FatProjectUser)
        fun showRole(role: ProjectUserRole)
    }
}
