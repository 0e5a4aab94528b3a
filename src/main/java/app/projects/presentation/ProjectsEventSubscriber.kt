/*
 * Subscribes to event-bus packages of sorted active projects and passes each one to a weakly held
 * ProjectListListener. Events are dropped silently once that listener has been collected.
 */
package app.projects.presentation

import app.events.EventBus
import app.uptodate.SortedActiveFatProjectsPackage
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference

class ProjectsEventSubscriber(eventBus: EventBus, private val listenerWr: WeakReference<ProjectListListener>) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(projectsPackage: SortedActiveFatProjectsPackage) {
        val listener = listenerWr.get() ?: return
        listener.onActiveProjectsChanged(projectsPackage.sortedActiveFatProjects)
    }
}
