/*
 * Listens on the event bus for TeamsPackage events. It forwards the sorted active teams of its own
 * project to a weakly held ActiveTeamsListener.
 */
package app.project.presenters

import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import app.uptodate.TeamsPackage
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

class TeamsEventSubscriber(private val projectId: UUID,
                           eventBus: EventBus,
                           private val listenerWr: WeakReference<ActiveTeamsListener>) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(teamsPackage: TeamsPackage) {
        // Packages for other projects are ignored, as are all packages once the listener has been
        // collected.
        if (teamsPackage.projectId == projectId) {
            listenerWr.get()?.onActiveTeamsLoaded(teamsPackage.sortedActiveTeams)
        }
    }
}
