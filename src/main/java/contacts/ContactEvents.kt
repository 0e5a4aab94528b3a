/*
 * Callbacks for permission requests, refreshes and picking a contact.
 */
package contacts

import app.invite.user.Contact

interface ContactEvents {
    fun onRequestPermission()

    fun onRefresh()

    fun onContactSelected(contact: Contact)
}
