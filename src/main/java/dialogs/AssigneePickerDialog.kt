/*
 * Builds a searchable dialog for picking a project user as assignee and returns a handle that
 * controls it. show first creates the dialog and its view. It then builds a UserListView whose
 * listener wraps the caller's callback together with the dialog, and a ProjectUserPickerPresenter
 * fed by a ProjectUsersSubscriber for the project. Finally DialogControllerFactory ties dialog and
 * presenter together. The dialog must exist before the view, because the listener dismisses it
 * after a removal, and the view must exist before the presenter, which is constructed with it.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.presenters.ProjectUserPickerPresenter
import app.projectusers.ProjectUserManager
import app.projectusers.ProjectUsersSubscriber
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.UserListView
import net.cydalio.models.lib.FatProjectUser
import java.lang.ref.WeakReference
import java.util.UUID

object AssigneePickerDialog {

    /**
     * Callback the host implements; the default compareProjectUsers returns 0, so unless it is
     * overridden every pair of users ranks as equal.
     */
    interface AssigneePickerCallback : ProjectUserManager {
        fun compareProjectUsers(userId1: Long?, userId2: Long?, saveInitialWatchers: Boolean = false): Int {
            return 0
        }
        fun canSelectUser(fatProjectUser: FatProjectUser): Boolean
    }

    /**
     * The callback is wrapped in an AssigneePickerListener bound to this dialog, so the view's
     * user actions reach the caller and a removal also closes the dialog.
     */
    private fun createPickerView(
        view: ViewGroup,
        dialog: Dialog,
        currentUserId: Long,
        projectId: UUID,
        appComponent: AppComponent,
        callback: AssigneePickerCallback
    ) = UserListView(
        rootView = view,
        projectId = projectId,
        currentUserId = currentUserId,
        titleStringRes = R.string.fw_assignee,
        eventBus = appComponent.logger,
        imageLoader = appComponent.imageLoader,
        filesCacher = appComponent.filesCacher,
        fwSchedulers = appComponent.config,
        fwExecutors = appComponent.fileUploader,
        daosProvider = appComponent.daos,
        callback = AssigneePickerListener(callback, dialog)
    )

    private fun createPresenter(
        mvpView: ProjectUserPickerPresenter.ProjectUserPickerView,
        projectId: UUID,
        includeInviteUserOption: Boolean,
        appComponent: AppComponent,
        callback: AssigneePickerCallback
    ): ProjectUserPickerPresenter {
        val presenter = ProjectUserPickerPresenter(
            mvpView,
            appComponent.cameraController,
            appComponent.tagger,
            includeInviteUserOption,
            callback =  AssigneeStrings(appComponent.appContext, callback)
        )
        // Feeds the users of projectId to the presenter, holding the presenter only through a
        // WeakReference, so this link alone does not keep the presenter reachable.
        val listener = ProjectUsersSubscriber(
            projectId,
            appComponent.daos.projectUserDao,
            appComponent.logger,
            QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
            appComponent.config.mainThread(),
            listenerWr = WeakReference(presenter)
        )
        presenter.addListener(listener)
        return presenter
    }

    fun show(
        context: Context,
        currentUserId: Long,
        includeInviteUserOption: Boolean,
        projectId: UUID,
        appComponent: AppComponent,
        callback: AssigneePickerCallback
    ): DialogHandle {
        val pair = DialogViewFactory.createSearchableDialog(context, false)
        val (dialog, view) = pair
        val pickerView = createPickerView(
            view                 ,
            dialog              ,
            currentUserId       ,
            projectId           ,
            appComponent        ,
            callback            )
        val presenter = createPresenter(
            pickerView,
            projectId,
            includeInviteUserOption,
            appComponent,
            callback
        )
        // The returned handle is the only object show hands back to the caller.
        return DialogControllerFactory.createPresenterController(
            dialog,
            presenter
        )
    }

    /**
     * Adapts the caller's callback to the presenter's PickerCallback: section titles are resolved
     * as string resources through appContext, and ordering is delegated to compareProjectUsers.
     */
    class AssigneeStrings(
        private val appContext: AppContext,
        private val callback: AssigneePickerCallback
    ) : ProjectUserPickerPresenter.PickerCallback {

        private fun getString(@StringRes stringRes: Int) = appContext.getString(stringRes)

        override fun getWaitingSectionTitle() = getString(R.string.fw_pending_admin_approval)

        override fun getActiveSectionTitle() = getString(R.string.fw_could_not_load_users)

        /**
         * Only the two ids are forwarded, so the callback's compareProjectUsers runs with its
         * saveInitialWatchers default of false whatever value arrives here.
         */
        override fun compareUserIds(userId1: Long?, userId2: Long?, saveInitialWatchers: Boolean) =
            callback.compareProjectUsers(userId1, userId2)

    }

}
