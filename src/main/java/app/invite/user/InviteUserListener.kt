/*
 * Callback through which a chosen contact is handed over for invitation.
 */
package app.invite.user

interface InviteUserListener {
    fun onInvite(contact: Contact)
}
