/*
 * Relays contact events from the event bus to a weakly held ContactListListener: loaded contacts
 * go to onContactsChanged, and a permission denial goes to onContactsError with the event's
 * message.
 */
package app.users.invite

import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import contacts.ContactsLoaded
import contacts.ContactsPermissionDenied
import java.lang.ref.WeakReference

class ContactEventSubscriber(eventBus: EventBus, private val listener: WeakReference<ContactListListener>) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(event: ContactsLoaded) {
        listener.get()?.onContactsChanged(event.contacts)
    }

    @Subscribe
    fun onEvent(event: ContactsPermissionDenied) {
        listener.get()?.onContactsError(Throwable(event.message))
    }
}
