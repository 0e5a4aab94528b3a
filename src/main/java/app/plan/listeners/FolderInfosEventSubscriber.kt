/*
 * Relays plan packages posted on the event bus to a weakly held listener, handing over only the
 * sorted active folders.
 */
package app.plan.listeners

import app.uptodate.PlansPackage
import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

class FolderInfosEventSubscriber(
        private val projectId: UUID,
        eventBus: EventBus,
        private val listenerWr: WeakReference<FolderInfosListener>) :
        EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(plansPackage: PlansPackage) {
        // Packages for any other project are dropped.
        if (plansPackage.projectId != projectId) {
            return
        }

        // Null once the listener has been collected, and the event is then skipped.
        val l = listenerWr.get()
        l?.onFolderInfosSorted(plansPackage.sortedActiveFolders)
    }
}
