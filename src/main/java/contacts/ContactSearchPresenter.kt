/*
 * Presenter for contact search, returning a contact for a possibly null query.
 */
package contacts

import app.invite.user.Contact
import app.presenter.Presenter
import app.users.invite.ContactFilter

interface ContactSearchPresenter : Presenter<ContactSearchView> {
    fun searchContacts(searchQuery: CharSequence?): Contact?

    fun getContactFilter(): ContactFilter
}
