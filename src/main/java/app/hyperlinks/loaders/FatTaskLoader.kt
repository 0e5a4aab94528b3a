/*
 * Listens on the event bus for TasksPackage events. From each package for its own project, it
 * passes the listener the active tasks that are geo-pinned on its floorplan, in the package's
 * sorted order. Packages for other projects are ignored.
 */
package app.hyperlinks.loaders

import app.uptodate.TasksPackage
import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

class FatTaskLoader(
    private val projectId: UUID,
    private val floorplanId: UUID,
    eventBus: EventBus,
    private val listenerWr: WeakReference<FatTaskListener>
) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(tasksPackage: TasksPackage) {
        if (tasksPackage.projectId == projectId) {
            // An empty filtered list is still delivered, so the listener also learns when no pins
            // remain.
            listenerWr.get()?.onTasksReceived(
                tasksPackage.sortedActiveFatTasks
                    .filter { task ->
                        task.task.isGeoPinned && task.task.floorplanId == floorplanId
                    }
            )
        }
    }
}
