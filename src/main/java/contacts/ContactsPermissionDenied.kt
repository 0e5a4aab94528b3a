package contacts

import app.events.Event

/**
 * Event signalling that the read contacts permission is not granted.
 */
class ContactsPermissionDenied(val message: String = "Read contacts permission not granted") : Event
