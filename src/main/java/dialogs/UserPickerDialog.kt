/*
 * Opens a searchable dialog for picking project users and returns a controller handle bound to its
 * presenter. The ProjectUserPicker view receives the already-selected user ids, a selection limit
 * and several component services, and talks to the caller through UserPickerForwarder. The
 * presenter takes its section titles from UserPickerStrings. It gets its user list from a
 * ProjectUsersSubscriber that queries the user DAO on a database scheduler, delivers results on
 * the main thread and holds the presenter weakly.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.presenters.ProjectUserPickerPresenter
import app.projectusers.ProjectUsersSubscriber
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.ProjectUserPicker
import net.cydalio.models.lib.ProjectUserRole

object UserPickerDialog {
    fun showUserPicker(
        context: Context,
        currentUserId: Long,
        projectId: UUID,
        alreadySelectedUserIds: Set<Long>,
        maxSelections: Int,
        appComponent: AppComponent,
        includeInviteUserOption: Boolean,
        callback: UserPickerListener,
    ): DialogHandle {
        // emptyStateContainsImage is false here, whereas the plan picker passes true in the same
        // position.
        val (dialog, view) = DialogViewFactory.createSearchableDialog(
            context,
            emptyStateContainsImage = false
        )
        // maxSelections comes before alreadySelectedUserIds in this call, matching
        // createUserPickerView's parameter order rather than showUserPicker's.
        val mvpView = createUserPickerView(view, dialog, currentUserId, projectId, maxSelections, alreadySelectedUserIds, appComponent, callback)
        val presenter = createUserPresenter(mvpView, projectId, includeInviteUserOption, appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createUserPickerView(
        view: ViewGroup,
        dialog: Dialog,
        currentUserId: Long,
        projectId: UUID,
        maxSelections: Int,
        alreadySelectedUserIds: Set<Long>,
        appComponent: AppComponent,
        callback: UserPickerListener
    ) : ProjectUserPicker {
        val toaster = appComponent.dialogHost
        val eventBus = appComponent.logger
        val imageLoader = appComponent.imageLoader
        val filesCacher = appComponent.filesCacher
        val config = appComponent.config
        val fileUploader = appComponent.fileUploader
        val daos = appComponent.daos

        return ProjectUserPicker(
            view,
            projectId,
            alreadySelectedUserIds,
            currentUserId,
            eventBus,
            maxSelections,
            toaster,
            config,
            fileUploader,
            daos,
            imageLoader,
            filesCacher,
            UserPickerForwarder(callback, dialog)
        )
    }

    private fun createUserPresenter(mvpView: ProjectUserPickerPresenter.ProjectUserPickerView, projectId: UUID, includeInviteUserOption: Boolean, appComponent: AppComponent) : ProjectUserPickerPresenter {
        val inversionController = appComponent.cameraController
        val annotationStore = appComponent.tagger
        val strings = UserPickerStrings(appComponent.appContext)

        // includeInviteUserOption reaches only the presenter. Invite requests from the view reach
        // the caller through the forwarder's onInviteUser.
        val presenter = ProjectUserPickerPresenter(
            mvpView,
            inversionController,
            annotationStore,
            includeInviteUserOption,
            callback = strings
        )
        val eventBus = appComponent.logger
        val userDao = appComponent.daos.getProjectUserDao()
        val queryScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
        val resultScheduler = appComponent.config.mainThread()
        // Registered on the presenter below, and reports back to it only through the weak
        // reference.
        val usersLoader = ProjectUsersSubscriber(
            projectId,
            userDao,
            eventBus,
            queryScheduler,
            resultScheduler,
            WeakReference(presenter),
        )
        presenter.addListener(usersLoader)
        return presenter
    }

    /**
     * A selection change is relayed and then closes the dialog. An invite request is relayed
     * without closing it.
     */
    private class UserPickerForwarder(private val listener: UserPickerListener, private val dialog: Dialog) : ProjectUserPicker.Callback {
        override fun onSelectionChanged(
            newUsersToLink: Set<Long>,
            usersToUnlink: Set<Long>
        ) {
            listener.onSelectionChanged(newUsersToLink, usersToUnlink)
            dialog.dismiss()
        }

        override fun onInviteUser(email: String, withRole: ProjectUserRole?) {
            listener.onInviteUser(email, withRole)
        }

        /**
         * Both filter values are read from the listener on every access rather than stored, so
         * they always reflect the caller's current values.
         */
        override val filterStatus: Int
            get() = listener.filterStatus

        override val filterRole: Int
            get() = listener.filterRole
    }

    /**
     * Resolves the presenter's section titles from string resources through AppContext each time
     * one is requested.
     */
    private class UserPickerStrings(private val appContext: AppContext) : ProjectUserPickerPresenter.PickerCallback {
        private fun string(stringRes: Int): String = appContext.getString(stringRes)

        override fun getWaitingSectionTitle(): String = string(R.string.fw_pending_admin_approval)

        override fun getActiveSectionTitle(): String = string(R.string.fw_could_not_load_users)
    }
    /**
     * Declares no members of its own. Callers implement ProjectUserPicker.Callback directly, and
     * the forwarder relays every call to them.
     */
    interface UserPickerListener : ProjectUserPicker.Callback {
    }
}
