package app.invite.user

import net.cydalio.models.lib.ProjectUserRole

/**
 * ContactList takes [Contact] into an ArrayList and ensures that the email is unique
 */
class ContactList {
    private val contacts: MutableList<Contact> = ArrayList()

    /**
     * Ensures the adding of unique entries only
     */
    fun addContact(contact: Contact) {
        // Emails are compared case-insensitively, so a later duplicate is dropped and the first
        // entry wins.
        if (contacts.any { it.email.equals(contact.email, true) }) {
            // Contact's email already exists
            return
        }

        contacts.add(contact)
    }

    /**
     * Returns the contents of the list
     */
    fun getContacts(): List<Contact> {
        // Returns the live backing list, so later changes to this object are visible through it.
        return contacts
    }

    fun getEmailsByRole(): Map<ProjectUserRole, String> {
        return contacts.groupBy { it.access }
            .mapValues { entry -> entry.value.joinToString(",") { it.email } }
    }

    /**
     * Removes every contact whose selection flag is set.
     */
    fun removeInvalidContacts() {
        // Despite the method name, removal depends only on isSelected.
        contacts.removeAll { it.isSelected }
    }

    companion object
}
