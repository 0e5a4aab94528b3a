package net.cydalio.app.ui.lib

import com.squareup.otto.Subscribe
import java.util.UUID
import app.events.EventBus
import app.events.messages.ProjectIdList

/**
 * Listens for role changes of the current user that destroy data of the given project.
 */
class ProjectRoleChangeListener(eventBus: EventBus, private val projectId: UUID) : AttachableListener(eventBus) {

    /**
     * Subscribed by method annotation, so the event is received only while this listener is
     * registered on the bus.
     */
    @Subscribe
    fun onEvent(dataDestroyingRoleChangesForCurrentUser: ProjectIdList) {
        if (dataDestroyingRoleChangesForCurrentUser.containsProjectId(projectId)) {
            notifyDataDestroyed()
        }
    }

}
