/*
 * Keeps the invite-user screen's Compose UI state and turns presenter calls into state copies or
 * platform dialogs. Each view method replaces `state` with a modified copy, and neverEqualPolicy
 * makes every assignment notify readers, even when the copy equals the old value. Role choices
 * from the role dialogs go back to the presenter through the weak reference stored by
 * setPresenter. Calls made before setPresenter, or after the presenter is collected, reach nothing
 * and are dropped silently. Closing and dismissing the screen are handed to controllerCallback.
 */
package app.invite.view

import adapter.ItemInfoImpl
import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import app.compose.helpers.ImmutableList
import app.dialog.ConfirmDialogs
import app.dialog.SimpleDialogs
import app.dialog3.DialogHandle
import app.filter.list.AdapterItemImpl
import app.invite.user.Contact
import app.invite.user.InviteUserContract
import app.invite.user.InviteUserViewState
import app.presenter.ExtendedView
import app.presenters.ClassTagProvider
import app.projectuser.ProjectUserRoleDialog
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.features.user.project.users.invite.InviteUserMvpContract
import net.cydalio.app.features.user.project.users.invite.InviteUserMvpContract.View.Dialog
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.ProjectUserRole

class InviteUserViewDelegate(
    private val activityContext: Context,
    private val controllerCallback: InviteUserViewState
) : InviteUserMvpContract.View, ExtendedView {

    companion object {
        /**
         * Taken from ClassTagProvider.nextViewType() once, when the companion initializes.
         * toListItem and showContacts both use it, so every contact item carries the same view
         * type.
         */
        val contactKey = ItemInfoImpl(ClassTagProvider.nextViewType(), Contact::class.java)
    }

    /**
     * With neverEqualPolicy, readers are notified on every assignment, even an equal one. The
     * private setter leaves the view methods below as the only writers.
     */
    var state: InviteUserUiState by mutableStateOf(InviteUserUiState(), neverEqualPolicy())
        private set
    var presenterRef: WeakReference<InviteUserContract> = WeakReference(null)
        private set

    override fun addContact(item: Contact) {
        // If no item has the contact's id, the list comes out unchanged, but `state` is still
        // reassigned and still notifies. For ids [1, 2, 3] and a contact with id 2, the result is
        // [1, new 2, 3].
        val updatedList = state.inviteUserList.items.map {
            // The item whose id equals the contact's id is replaced by the given contact. Other
            // items keep their place, so the list length never changes.
            if (it.getId().value == item.id) {
                item.toListItem()
            } else {
                it
            }
        }

        state = state.copy(
            inviteUserList = ImmutableList(updatedList)
        )
    }

    /**
     * Always returns true, so the back press counts as handled here. The presenter, if it is still
     * reachable, is asked to showError; the screen itself is not closed.
     */
    fun onBackPressed(): Boolean {
        presenterRef.get()?.showError()
        return true
    }

    /**
     * The flag is written to showProgressDialog; no other field changes.
     */
    override fun setSendEnabled(enabled: Boolean) {
        state = state.copy(
            showProgressDialog = enabled
        )
    }

    /**
     * Replaces the whole list, in the order given. Each item is built the same way toListItem
     * builds one.
     */
    override fun showContacts(items: List<Contact>) {
        val updatedState = state.copy(
            inviteUserList = ImmutableList(items.map { AdapterItemImpl(it.id, it, contactKey) })
        )
        state = updatedState
    }

    /**
     * The role dialog opens with defaultSelection preselected, which may be null. A picked role
     * goes through onRoleSelected to the presenter's setProjectAccess.
     */
    override fun setDefaultRole(defaultSelection: ProjectUserRole?) {
        ProjectUserRoleDialog(activityContext,
            controllerCallback.role,
            defaultSelection,
            ::onRoleSelected).show()
    }

    /**
     * Only the delete dialog flag is cleared; the list and the counts are left as they are.
     */
    override fun showEmptyState() {
        state = state.copy(
            showDeleteDialog = false
        )
    }

    /**
     * Each listed dialog is built and shown at once. Any other value reaches the else branch and
     * shows nothing.
     */
    override fun showDialog(dialog: InviteUserMvpContract.View.Dialog) {
        when (dialog) {
            // Confirming ends in closeScreen, which only asks controllerCallback to refresh.
            Dialog.DataLoss -> ConfirmDialogs.showConfirmDialog(
                activityContext,
                content = activityContext.getString(R.string.fw_invite_user_data_loss_message),
                callback = object : ConfirmDialogs.ConfirmCallback {
                    override fun onPositive() = closeScreen()
                }
            ).show()

            // The demo-request presenter gets the invite state and the project id. It reports back
            // through the callback below, and the dialog is shown only once it is handed over.
            Dialog.ProjectOverLimit -> RequestDemoPresenter.show(
                activityContext,
                controllerCallback.inviteState,
                DemoRequestFeature.PROJECT_LIMIT,
                controllerCallback.projectId,
                object : RequestDemoPresenter.DemoRequestCallback {

                    override fun showMessage(@StringRes messageStringRes: Int, color: Int) {
                        // Messages go to the toolbar with a null first argument and no format
                        // arguments, in the colour given.
                        controllerCallback.inviteState.toolbarController.showMessage(null, messageStringRes, emptyArray(), color)
                    }

                    override fun onDialogReady(dialog: DialogHandle) {
                        dialog.show()
                    }
                }
            )

            Dialog.EnterpriseOverLimit -> SimpleDialogs.createSimpleDialog(
                activityContext,
                contentRes = R.string.fw_over_limit_on_enterprise_plan
            ).show()

            Dialog.NetworkError -> SimpleDialogs.createSimpleDialog(
                activityContext,
                titleRes = R.string.fw_no_internet_connection,
                contentRes = R.string.fw_check_internet_connection
            ).show()

            Dialog.GeneralError -> SimpleDialogs.createSimpleDialog(
                activityContext,
                contentRes = R.string.fw_requested_action_could_not_be_performed
            ).show()

            Dialog.DuplicateInviteSingle -> SimpleDialogs.createSimpleDialog(
                activityContext,
                titleRes = R.string.fw_invite_user_error_duplicate_title,
                contentRes = R.string.fw_invite_user_error_duplicate_single
            ).show()

            Dialog.DuplicateInviteMultiple -> SimpleDialogs.createSimpleDialog(
                activityContext,
                titleRes = R.string.fw_invite_user_error_duplicate_title,
                contentRes = R.string.fw_invite_user_error_duplicate_multiple
            ).show()

            else -> {
                // Nothing to show
            }
        }
    }

    /**
     * The dialog opens with the contact's current access preselected. The picked role is sent
     * together with that same contact to the presenter's changeContactRole.
     */
    override fun showContactDetails(contact: Contact) {
        ProjectUserRoleDialog(activityContext,
            controllerCallback.role,
            contact.access,
            { role ->
                onContactRoleSelected(contact, role)
            }
        ).show()
    }

    override fun showInvitesToRemove(noOfInvitesToBeRemoved: Int) {
        // The flag and the count are set in one copy, so a reader never sees the dialog flag
        // without its count.
        state = state.copy(
            showDeleteDialog = true,
            noOfInvitesToBeRemoved = noOfInvitesToBeRemoved
        )
    }

    /**
     * Delegates entirely to controllerCallback.refresh.
     */
    override fun closeScreen() {
        controllerCallback.refresh()
    }

    fun refreshContacts() {
        // Only asks the presenter, if it is reachable, to showSuccess; the list itself is not
        // rebuilt here.
        presenterRef.get()?.showSuccess()
    }

    override fun updateSelectedCount(noOfSelectedContacts: Int) {
        state = state.copy(noOfSelectedContacts = noOfSelectedContacts)
    }

    fun onCloseRequested() {
        controllerCallback.onDismiss()
    }

    override fun setPresenter(presenter: InviteUserContract) {
        // A weak reference, so this delegate does not keep the presenter alive.
        presenterRef = WeakReference(presenter)
    }

    override fun setLoading(enabled: Boolean) {
        // The flag is stored as isInEditMode.
        state = state.copy(isInEditMode = enabled)
    }

    private fun onRoleSelected(selectedAccess: ProjectUserRole) {
        // If the presenter is gone, the picked role is dropped.
        presenterRef.get()?.setProjectAccess(selectedAccess)
    }

    private fun onContactRoleSelected(contact: Contact, selectedAccess: ProjectUserRole) {
        // If the presenter is gone, the contact's new role is dropped.
        presenterRef.get()?.changeContactRole(contact, selectedAccess)
    }

}
