/*
 * Shows a project user's permission and a loaded sheet on its view, driven by callbacks from a
 * single-sheet listener and a user-action listener. A changed project user has its role mapped to
 * a permission check through the injected RfiActions before display. A loaded sheet goes straight
 * to the view, while refresh and missing-sheet events are ignored.
 */
package app.presenters

import app.hyperlinks.loaders.SheetListener2 as SingleSheetListener
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.presenter.View2 as BaseView
import app.projectuser.UserActionListener
import forms.RfiActions
import net.cydalio.models.ProjectUser
import net.cydalio.models.Sheet
import java.util.UUID

class ProjectUserPermissionPresenter(view: ProjectUserPermissionPresenter.ProjectUserPermissionView, private val sheetsEngineer: RfiActions) : BasePresenter<ProjectUserPermissionPresenter.ProjectUserPermissionView>(view), SingleSheetListener, UserActionListener {

    override fun onSheetRefreshed(floorplanId: UUID, sheetId: UUID) {}

    override fun onSheetMissing(floorplanId: UUID, sheetId: UUID) {}

    /**
     * The qualified super call runs UserActionListener's own onRetry rather than one from another
     * supertype.
     */
    override fun onRetry() {
        super<UserActionListener>.onRetry()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.showPermission(sheetsEngineer.mapRole(projectUser.role))
    }

    override fun onSheetLoaded(sheet: Sheet) {
        view.showSheet(sheet)
    }

    interface ProjectUserPermissionView : BaseView {
        fun showPermission(permission: PermissionGuard.PermissionCheck)

        fun showSheet(sheet: Sheet)
    }
}
