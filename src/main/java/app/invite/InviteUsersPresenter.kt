/*
 * Drives the invite-users screen over a contact list held by ContactList. A tap toggles selection
 * while in selection mode; outside it, the tap opens contact details. Role changes are written
 * straight onto the shared Contact objects. onEnterEditMode enters selection mode, and
 * resetSelection leaves it, clearing every contact's flags and redrawing the list. showSuccess
 * sends the emails grouped by role on the IO scheduler, handles the result on the main thread, and
 * either shows a dialog or caches the success count and closes the screen.
 */
package app.invite

import app.cache2.KeyValueCache
import app.invite.user.Contact
import app.invite.user.ContactList
import app.invite.user.InviteUserContract
import app.invite.user.InviteUsersApi
import app.presenter.BasePresenter
import app.rx.SubscriptionUtils
import net.cydalio.app.features.user.project.users.invite.InviteUserMvpContract
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.models.lib.ProjectUserRole
import text.ArrayContainsHelper

internal class InviteUsersPresenter(
    view: InviteUserMvpContract.View,
    private val dataHandler: InviteUsersApi,
    private val fwSchedulers: RxSchedulers,
    private val inMemoryCache: KeyValueCache,
    private val invitesManager: ContactList
) : BasePresenter<InviteUserMvpContract.View>(view), InviteUserContract {
    /**
     * True between onEnterEditMode and the next resetSelection; it decides what a tap and
     * showError do.
     */
    private var selectionMode = false
    /**
     * Read through invitesManager on every access and never cached here, so changes such as
     * removeInvalidContacts appear on the next read.
     */
    private val contacts: List<Contact>
        get() = invitesManager.getContacts()

    init {
        view.setPresenter(this)
    }

    /**
     * Each start leaves selection mode and clears all contact flags.
     */
    override fun start() {
        super.start()
        resetSelection()
    }

    override fun addContact(contact: Contact) {
        if (selectionMode) {
            // Matches by equality and throws NoSuchElementException if the contact is no longer in
            // the list. The view gets the new selected count before the toggled contact.
            contacts.first { it == contact }.let {
                it.isSelected = !it.isSelected
                view.updateSelectedCount(contacts.count { contact -> contact.isSelected })
                view.addContact(it)
            }
        } else {
            view.showContactDetails(contact)
        }
    }

    override fun changeContactRole(contact: Contact, newAccess: ProjectUserRole) {
        // Matches by id, so a different object with the same id still updates the stored contact.
        contacts.first { it.id == contact.id }.let {
            it.access = newAccess
            view.addContact(it)
        }
    }

    override fun showEmptyState() {
        invitesManager.removeInvalidContacts()
        resetSelection()
    }

    /**
     * Applies the role only to selected contacts, then leaves selection mode.
     */
    override fun setProjectAccess(newProjectAccess: ProjectUserRole) {
        val selectedContacts = contacts.filter { it.isSelected }
        for (contact in selectedContacts) {
            contact.access = newProjectAccess
        }

        resetSelection()
    }

    override fun onEnterEditMode(defaultSelection: Contact?) {
        selectionMode = true
        contacts.forEach {
            it.isInEditMode = true
            // Only the contact equal to defaultSelection starts selected, and with null none does,
            // which matches the count of 0 or 1 below.
            it.isSelected = it == defaultSelection
        }
        view.apply {
            updateSelectedCount(if (defaultSelection == null) 0 else 1)
            setLoading(true)
            showContacts(contacts)
        }
    }

    override fun showError() {
        // The order matters. In selection mode it only resets; otherwise an empty list closes the
        // screen, and a non-empty list warns about losing data.
        when {
            selectionMode -> resetSelection()
            contacts.isEmpty() -> view.closeScreen()
            else -> view.showDialog(InviteUserMvpContract.View.Dialog.DataLoss)
        }
    }

    override fun showLoading() {
        val invitesToRemove = contacts.filter { it.isSelected }.size
        view.showInvitesToRemove(invitesToRemove)
    }

    override fun showSuccess() {
        // Nothing is sent when there are no contacts.
        if (contacts.isEmpty()) return

        SubscriptionUtils.subscribe(
            dataHandler.inviteUsers(invitesManager.getEmailsByRole())
                .subscribeOn(fwSchedulers.ioScheduler())
                .observeOn(fwSchedulers.mainThreadScheduler()),
            { view.setSendEnabled(true) },
            { view.setSendEnabled(false) },
            { view.showDialog(if (it is NetworkException) InviteUserMvpContract.View.Dialog.NetworkError else InviteUserMvpContract.View.Dialog.GeneralError) })
        { results ->
            val errors = results.mapNotNull { it as? InviteUsersResponse.Failure }.flatMap { it.errors }
            val successful = results.mapNotNull { it as? InviteUsersResponse.Success }.flatMap { it.usersWithProjectInfo }
            when {
                // Checked in this order by exact error string, so the project limit dialog wins
                // when both errors appear.
                errors.contains("over limit") -> view.showDialog(InviteUserMvpContract.View.Dialog.ProjectOverLimit)
                errors.contains("over premium limit") -> view.showDialog(InviteUserMvpContract.View.Dialog.EnterpriseOverLimit)
                successful.isEmpty() -> {
                    // When no user was invited, three contacts show the multiple-duplicate dialog
                    // and one contact shows the single one.
                    val errorDialog = if (contacts.size > 1) InviteUserMvpContract.View.Dialog.DuplicateInviteMultiple else InviteUserMvpContract.View.Dialog.DuplicateInviteSingle
                    view.showDialog(errorDialog)
                }
                else -> {
                    // Stores the number of invited users in the shared cache under this key before
                    // closing the screen.
                    inMemoryCache.put(
                        "invite_user_invitations_count",
                        successful.size
                    )
                    view.closeScreen()
                }
            }
        }
    }

    override fun hideLoading() {
        // The role that findFirst returns from the selected contacts, or null, becomes the view's
        // default role.
        val access = ArrayContainsHelper.findFirst(contacts.filter { it.isSelected }) { firstItem: Contact, item: Contact ->
            firstItem.access == item.access
        }?.access
        view.setDefaultRole(access)
    }

    override fun closeDialog() {
        view.showEmptyState()
    }

    /**
     * Besides clearing the flags, it turns loading off, redraws the contacts and then shows the
     * empty state.
     */
    private fun resetSelection() {
        selectionMode = false
        contacts.forEach {
            it.isInEditMode = false
            it.isSelected = false
        }
        view.apply {
            setLoading(false)
            showContacts(contacts)
            showEmptyState()
        }
    }
}
