/*
 * Builds the invite-user dialog and wires its parts together. An AlertDialog shows the inflated
 * layout, and an InviteUserView sends its submit and cancel through DialogInviteListener to the
 * caller's InviteListener. An InviteUserPresenter gets a ProjectUserLoader attached as a listener.
 * createView must run before createPresenter because the presenter takes the view. The caller gets
 * the DialogHandle from DialogControllerFactory, which pairs the dialog with the presenter.
 */
package app.invite.user

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.events.EventBus
import app.project.presenters.ProjectUserLoader
import app.dialog2.DialogControllerFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.lib.ProjectUserRole
import rx.Scheduler

object InviteUserDialogFactory {

    fun createDialog(
        context: Context,
        projectId: UUID,
        currentUserId: Long,
        minEmailLength: Int,
        maxEmailLength: Int,
        projectUserDao: ProjectUserDao,
        serialScheduler: ExecutorScheduler,
        mainThreadScheduler: Scheduler,
        eventBus: EventBus,
        callback: InviteListener
    ): DialogHandle {
        // Inflated with no parent, so the root element's layout params are not applied; the
        // AlertDialog supplies the container through setView.
        val view = LayoutInflater.from(context).inflate(R.layout.fw_dialog_invite_user, null, false)
        val dialog =
            AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.fw_invite_user_dialog_title)
                .create()
        // The cast throws ClassCastException unless the layout's root element is a ViewGroup.
        val viewScreen =
            createView(
                view as ViewGroup,
                dialog,
                minEmailLength,
                maxEmailLength,
                callback
            )
        val presenter =
            createPresenter(
                viewScreen,
                projectId,
                currentUserId,
                eventBus,
                projectUserDao,
                serialScheduler,
                mainThreadScheduler
            )
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createPresenter(
        viewScreen: InviteUserView,
        projectId: UUID,
        currentUserId: Long,
        eventBus: EventBus,
        projectUserDao: ProjectUserDao,
        serialScheduler: ExecutorScheduler,
        mainThreadScheduler: Scheduler
    ):
            InviteUserPresenter {
        val presenter = InviteUserPresenter(viewScreen, currentUserId)
        // The loader reaches the presenter only through a WeakReference, so the loader alone does
        // not keep the presenter reachable.
        presenter.addListener(
            ProjectUserLoader(
                projectId,
                currentUserId,
                projectUserDao,
                eventBus,
                serialScheduler,
                mainThreadScheduler,
                WeakReference(presenter)
            )
        )
        return presenter
    }

    /**
     * The min and max email lengths pass through to InviteUserView unchanged, and closing the
     * dialog is left to DialogInviteListener.
     */
    private fun createView(
        view: ViewGroup,
        dialog: Dialog,
        minEmailLength: Int,
        maxEmailLength: Int,
        callback: InviteListener
    ): InviteUserView =
        InviteUserView(view, minEmailLength, maxEmailLength, DialogInviteListener(dialog, callback))

    /**
     * A fun interface, so callers can pass a lambda; withRole is nullable.
     */
    fun interface InviteListener {
        fun onInvite(email: String, withRole: ProjectUserRole?)
    }
}
