/*
 * Receives TasksPackage events from the event bus and passes on the sorted active tasks to a
 * weakly held listener, but only for its own project.
 */
package app.data.loaders

import app.events.EventBus
import app.uptodate.TasksPackage
import app.listitems.EventBusSubscriberBase
import app.project.presenters2.SortedFatTasksListener
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

internal class TasksPackageSubscriber(private val projectId: UUID, eventBus: EventBus, private val listenerWr: WeakReference<SortedFatTasksListener>) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(tasksPackage: TasksPackage) {
        // Packages for any other project are ignored, so the listener sees only this project's
        // task list.
        if (tasksPackage.projectId == projectId) {
            listenerWr.get()?.onSortedFatTasksChanged(tasksPackage.sortedActiveFatTasks)
        }
    }
}
