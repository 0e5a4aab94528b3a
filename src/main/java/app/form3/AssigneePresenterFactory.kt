/*
 * Builds an assignee picker screen for one project by pairing a ProjectUsersPresenter view with a
 * ConfirmationDialogState presenter that listens to a ProjectUsersSubscriber. createAssigneeScreen
 * creates the view first, then a presenter bound to that view, then gives the presenter back to
 * the view, so each refers to the other once it returns. The same callback reaches both sides: the
 * view gets it directly, and the presenter gets it wrapped in AssigneePickerDialog.AssigneeStrings
 * with the app context. Every dependency is read from the AppComponent passed in.
 */
package app.form3

import app.presenters.ProjectUserPickerPresenter as ConfirmationDialogState
import app.projectusers.ProjectUsersSubscriber
import dialogs.AssigneePickerDialog
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.ProjectUsersPresenter
import net.cydalio.models.lib.ProjectUserRole
import java.lang.ref.WeakReference
import java.util.UUID

object AssigneePresenterFactory {
    /**
     * Adds optional hooks to the picker callback, so implementers override only what they need:
     * title and subtitle resource ids default to -1, and invite does nothing.
     */
    interface AssigneeCallback : AssigneePickerDialog.AssigneePickerCallback {
        fun titleResId(): Int = -1

        fun subtitleResId(): Int = -1

        fun onInviteUser(email: String, role: ProjectUserRole?) {}
    }

    /**
     * The presenter is returned with its subscriber already registered for projectId. That
     * subscriber gets a database scheduler built from the file uploader and the main-thread
     * scheduler from config.
     */
    private fun createPresenter(
        mvpView: ConfirmationDialogState.ProjectUserPickerView,
        projectId: UUID,
        appComponent: AppComponent,
        callback: AssigneePickerDialog.AssigneePickerCallback
    ): ConfirmationDialogState {

        return ConfirmationDialogState(
            mvpView,
            appComponent.cameraController,
            appComponent.tagger,
            false,
            callback = AssigneePickerDialog.AssigneeStrings(appComponent.appContext, callback)
        ).apply {
            // The subscriber holds the presenter only through a WeakReference, so it does not keep
            // the presenter alive.
            addListener(
                ProjectUsersSubscriber(
                    projectId,
                    appComponent.daos.projectUserDao,
                    appComponent.logger,
                    QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                    appComponent.config.mainThreadScheduler(),
                    WeakReference(this)
                )
            )
        }
    }

    private fun createAssigneeView(
        appComponent: AppComponent,
        callback: AssigneeCallback
    ): ProjectUsersPresenter {
        return ProjectUsersPresenter(appComponent.config, callback)
    }

    /**
     * The order here is fixed: the presenter's constructor needs the view, so the view must exist
     * first and learn of the presenter afterwards.
     */
    fun createAssigneeScreen(
        projectId: UUID,
        appComponent: AppComponent,
        callback: AssigneeCallback
    ): ProjectUsersPresenter {
        val screen = createAssigneeView(appComponent, callback)

        val presenter = createPresenter(
            screen,
            projectId,
            appComponent,
            callback
        )

        // Without this call the view has no link to the presenter that was built for it.
        screen.setPresenterInformer(presenter)

        return screen
    }
}
