package contacts

import app.events.Event
import phonebook.ContactSummary

/**
 * Event containing the list of loaded contacts.
 */
class ContactsLoaded(val contacts: List<ContactSummary>) : Event
