package contacts

import app.events.Event

/**
 * Event containing the list of loaded contacts.
 */
class ContactsLoaded(val contacts: List<DeviceContact>) : Event
