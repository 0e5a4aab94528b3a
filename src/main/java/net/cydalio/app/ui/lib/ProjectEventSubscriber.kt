/*
 * Listens on the event bus for project updates and calls the inherited refresh only when the
 * update includes this subscriber's project.
 */
package net.cydalio.app.ui.lib

import app.events.EventBus
import app.events.messages.ProjectsUpdated
import com.squareup.otto.Subscribe
import java.util.UUID

class ProjectEventSubscriber(eventBus: EventBus, private val projectId: UUID) : AttachableListener(eventBus) {

    @Subscribe
    fun onEvent(pmGroupChangesForCurrentUser: ProjectsUpdated) {
        if (pmGroupChangesForCurrentUser.containsProjectId(projectId)) {
            refresh()
        }
    }
}
