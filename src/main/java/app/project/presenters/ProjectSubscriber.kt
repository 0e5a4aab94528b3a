/*
 * Listens on the event bus for the sorted active project list and tells a weakly held listener
 * whether the project with the given id is in it.
 */
package app.project.presenters

import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import app.uptodate.SortedActiveFatProjectsPackage
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * This simple class is used to bridge the event bus to a provided interface.
 */
class ProjectSubscriber(private val projectId: UUID,
                        eventBus: EventBus,
                        private val listenerWr: WeakReference<ProjectListener>)
: EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(projects: SortedActiveFatProjectsPackage) {
        // Only the first project with a matching id is used, and an empty list leads to the
        // missing branch.
        val project = projects.sortedActiveFatProjects.firstOrNull { it.project.id == projectId }
        if (project != null) {
            listenerWr.get()?.onProjectFound(project)
        } else {
            // If the listener has been collected, neither outcome is reported.
            listenerWr.get()?.onProjectMissing(projectId)
        }
    }
}
