/*
 * Builds a searchable dialog listing the managers that PmManagersLoader finds for an RFI, an
 * optional PM group and a project, and returns a handle to it. The steps follow the assignee
 * picker's order. First come the dialog and its view, then a UserListView whose
 * ManagerPickerListener closes the dialog after a removal. Next is a presenter without the invite
 * option, and last a controller binding dialog and presenter. The caller's callback is not handed
 * to the presenter, so section titles come from ManagerStrings alone.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.data.loaders.PmManagersLoader
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.presenters.ProjectUserPickerPresenter
import dialogs.AssigneePickerDialog.AssigneePickerCallback
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.UserListView
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import java.lang.ref.WeakReference
import java.util.UUID

object ManagerPickerDialog {

    /**
     * Narrows the assignee callback for manager picking: both counts default to 0 and an
     * invitation is only logged, matching a picker built with includeInviteUserOption set to
     * false.
     */
    interface ManagerPickerCallback : AssigneePickerCallback {
        override fun getPendingCount(): Int = 0

        override fun getMemberCount(): Int = 0

        override fun inviteUser(email: String, withRole: ProjectUserRole?) {
            Lumber.logger.c("Invite user shouldn't have been called here!")
        }
    }

    /**
     * Removing a manager dismisses the dialog through ManagerPickerListener; currentUserId is
     * fixed here rather than supplied by the caller.
     */
    private fun createPickerView(
        view: ViewGroup,
        dialog: Dialog,
        projectId: UUID,
        appComponent: AppComponent,
        callback: ManagerPickerCallback
    ) = UserListView(
        rootView = view,
        projectId = projectId,
        currentUserId = -1,
        titleStringRes = R.string.fw_pm_managers,
        eventBus = appComponent.logger,
        imageLoader = appComponent.imageLoader,
        filesCacher = appComponent.filesCacher,
        fwSchedulers = appComponent.config,
        fwExecutors = appComponent.fileUploader,
        daosProvider = appComponent.daos,
        callback = ManagerPickerListener(callback, dialog)
    )

    private fun createPresenter(
        mvpView: ProjectUserPickerPresenter.ProjectUserPickerView,
        rfiId: UUID,
        pmGroupId: UUID?,
        projectId: UUID,
        appComponent: AppComponent
    ): ProjectUserPickerPresenter {
        val presenter = ProjectUserPickerPresenter(
            mvpView,
            appComponent.cameraController,
            appComponent.tagger,
            includeInviteUserOption = false,
            callback =  ManagerStrings(appComponent.appContext)
        )
        // Loads the managers for rfiId and pmGroupId within projectId and pushes them to the
        // presenter, referring to it only through a WeakReference.
        val managersLoader = PmManagersLoader(
            rfiId,
            pmGroupId,
            projectId,
            appComponent.daos.projectUserDao,
            appComponent.logger,
            QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
            appComponent.config.mainThread(),
            delegate = WeakReference(presenter)
        )
        presenter.addListener(managersLoader)
        return presenter
    }

    /**
     * pmGroupId may be null and is passed unchanged to PmManagersLoader.
     */
    fun show(
        context: Context,
        rfiId: UUID,
        pmGroupId: UUID?,
        projectId: UUID,
        appComponent: AppComponent,
        callback: ManagerPickerCallback
    ): DialogHandle {
        val pair = DialogViewFactory.createSearchableDialog(context, false)
        val (dialog, view) = pair
        val pickerView = createPickerView(
            view,
            dialog,
            projectId,
            appComponent,
            callback
        )
        val presenter = createPresenter(
            pickerView,
            rfiId,
            pmGroupId,
            projectId,
            appComponent
        )
        return DialogControllerFactory.createPresenterController(
            dialog,
            presenter
        )
    }

    /**
     * Supplies section titles to the presenter and has no link to the caller's callback.
     */
    private class ManagerStrings(
        private val appContext: AppContext
    ) : ProjectUserPickerPresenter.PickerCallback {

        private fun getString(@StringRes stringRes: Int) = appContext.getString(stringRes)

        override fun getWaitingSectionTitle() = ""

        override fun getActiveSectionTitle() = getString(R.string.fw_could_not_load_users)

    }
}
