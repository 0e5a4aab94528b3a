/*
 * Builds the invite-user screen as a ComposeView that renders InviteUserList from the delegate's
 * state. Each list callback goes either to the delegate or to the presenter read from
 * delegate.presenterRef.
 */
package app.invite.view

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import net.cydalio.app.ui.lib.ViewFactory

class InviteUserComposeView(private val delegate: InviteUserViewDelegate) : ViewFactory {

    override fun createView(context: Context): View {
        val composeView = ComposeView(context)
        composeView.setContent {
            // This is read once per composition of the content. If it yields null, every
            // presenter-bound callback below does nothing, while the delegate-bound ones still
            // run.
            val c = delegate.presenterRef.get()

            InviteUserList(
                state = delegate.state,
                onFabClick = { delegate.onCloseRequested() },
                onDeleteMenuClick = { c?.onEnterEditMode() },
                onCloseClick = { c?.showError() },
                onSendClick = { delegate.refreshContacts() },
                onManageAccessClick = { c?.hideLoading() },
                onDeleteInvitationClick = { c?.showLoading() },
                onDeleteConfirmed = { c?.showEmptyState() },
                onDeleteDismissed = { c?.closeDialog() },
                onItemClick = { c?.addContact(it) },
                onItemLongClick = { c?.onEnterEditMode(it) }
            )
        }
        return composeView
    }
}
