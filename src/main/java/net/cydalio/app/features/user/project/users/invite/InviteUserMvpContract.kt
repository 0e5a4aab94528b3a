/*
 * Defines the view side of an MVP contract for inviting users. The view is given a presenter, then
 * displays the contacts, loading state, dialogs and counts that it is told to show.
 */
package net.cydalio.app.features.user.project.users.invite

import app.invite.user.Contact
import app.invite.user.InviteUserContract
import app.presenter.View2
import net.cydalio.models.lib.ProjectUserRole

interface InviteUserMvpContract {

    interface View : View2 {

        fun setPresenter(presenter: InviteUserContract)

        fun showContacts(items: List<Contact>)

        fun addContact(item: Contact)

        fun setSendEnabled(enabled: Boolean)

        fun showEmptyState()

        fun showDialog(dialog: Dialog)

        fun setLoading(enabled: Boolean)

        fun showContactDetails(contact: Contact)

        /**
         * Takes only a count of the invites, not the invites themselves.
         */
        fun showInvitesToRemove(noOfInvitesToBeRemoved: Int)

        fun updateSelectedCount(noOfSelectedContacts: Int)

        fun closeScreen()

        /**
         * Accepts null, so a caller may pass no default role.
         */
        fun setDefaultRole(defaultSelection: ProjectUserRole?)

        /**
         * Lists the dialog kinds that can be passed to showDialog.
         */
        enum class Dialog {
            DataLoss,
            ProjectOverLimit,
            EnterpriseOverLimit,
            NetworkError,
            GeneralError,
            DuplicateInviteSingle,
            DuplicateInviteMultiple
        }
    }
}
