/*
 * Presents two sheets side by side for comparison and hands each loaded sheet to the matching slot
 * of its view. Start and stop first run the base class's own step and then pass to every sheet
 * presenter, in list order. A loaded sheet goes to the primary or secondary slot by comparing its
 * id with the two ids given at construction. Project and user events pass the user's role and a
 * tool-restriction flag on to the view. Refresh, missing-sheet and missing-project events are
 * accepted and do nothing.
 */
package net.cydalio.app.features.user.project.plans.compare

import java.util.UUID
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.app.features.user.project.plans.sheet.SheetPresenter
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.Sheet
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.ProjectUserRole
import app.markup2.PermissionGuard
import app.markup2.RolePermissionMapper
import app.project.presenters.ProjectListener
import app.projectuser.UserActionListener
import app.hyperlinks.loaders.SheetListener2

class SheetComparePresenter(
    view: SheetCompareView,
    private val primarySheetId: UUID,
    private val secondarySheetId: UUID,
    private val sheetPresenters: List<SheetPresenter>
) :
        BasePresenter<SheetComparePresenter.SheetCompareView>(view), SheetListener2,
        UserActionListener, ProjectListener {

    override fun start() {
        super.start()
        for (sheetPresenter in sheetPresenters) {
            sheetPresenter.start()
        }
    }

    override fun stop() {
        super.stop()
        for (sheetPresenter in sheetPresenters) {
            sheetPresenter.stop()
        }
    }

    override fun onSheetLoaded(sheet: Sheet) {
        // The two checks are independent: a sheet whose id matches neither id is dropped, and one
        // matching both fills both slots.
        if (sheet.id == primarySheetId) {
            view.setPrimarySheet(sheet)
        }

        if (sheet.id == secondarySheetId) {
            view.setSecondarySheet(sheet)
        }
    }

    override fun onSheetRefreshed(floorplanId: UUID, sheetId: UUID) {
    }

    override fun onSheetMissing(floorplanId: UUID, sheetId: UUID) {
    }

    override fun onProjectMissing(projectId: UUID) {
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.setUserRole(projectUser.role)
    }

    override fun onProjectFound(fatProject: FatProject) {

        // The role is mapped to a permission, and when PermissionGuard denies it, the view is told
        // to offer only the restricted tools.
        val showOnlyRestrictedTools = !PermissionGuard.isAllowed(
            RolePermissionMapper.mapRoleToPermission(fatProject.currentUserRole)
        )
        view.setProjectTools(fatProject.project, showOnlyRestrictedTools)
    }

    interface SheetCompareView : View2 {
        fun setUserRole(userRole: ProjectUserRole)
        fun setPrimarySheet(sheet: Sheet)
        fun setSecondarySheet(sheet: Sheet)
        fun setProjectTools(project: Project, enableOnlyRestrictedTools: Boolean)
    }
}
