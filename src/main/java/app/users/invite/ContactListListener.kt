/*
 * Receives loaded device contacts, or the failure that stopped loading them.
 */
package app.users.invite

import contacts.DeviceContact

interface ContactListListener {

    fun onContactsChanged(list: List<DeviceContact>)

    fun onContactsError(t: Throwable)
}
