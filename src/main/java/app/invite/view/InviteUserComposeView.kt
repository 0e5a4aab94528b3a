package app.invite.view

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import net.cydalio.app.ui.lib.ViewFactory

class InviteUserComposeView(private val delegate: InviteUserViewDelegate) : ViewFactory {

    override fun createView(context: Context): View {
        // Each call builds a new ComposeView whose content reads the delegate's current view
        // state.
        val composeView = ComposeView(context)
        composeView.setContent {
            // The contract is read through a reference on each composition and may be gone, so
            // every callback that uses c does nothing when it is null.
            val c = delegate.contractRef().get()

            inviteUserList(
                viewState = delegate.viewState(),
                onEditClick = { delegate.onEditClick() },
                onCancelEdit = { c?.onEnterEditMode() },
                onDeleteClick = { c?.showError() },
                onDoneClick = { delegate.onDoneClick() },
                onHideProgressDialog = { c?.hideLoading() },
                onShowProgressDialog = { c?.showLoading() },
                onShowEmptyState = { c?.showEmptyState() },
                onHideDeleteDialog = { c?.closeDialog() },
                onDefaultSelectionItemChange = { c?.addContact(it) },
                onDeleteContact = { c?.setDefaultSelection(it) }
            )
        }
        return composeView
    }
}
