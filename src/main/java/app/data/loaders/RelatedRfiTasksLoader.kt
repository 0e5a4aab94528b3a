/*
 * Loads the tasks related to one RFI for a user's membership in a project and hands the results to
 * a weakly held ProjectDataListener. createController puts a lazily evaluated query, the event-bus
 * change listeners and the two schedulers into a LoaderController, and passes this object as the
 * receiver of results. onNext, onError and clear forward to the listener only while it is still
 * reachable. Once the WeakReference is cleared, each callback does nothing.
 */
package app.data.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.presenters.ProjectDataListener
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.lib.FatTask
import rx.Scheduler

class RelatedRfiTasksLoader(
    private val projectId: UUID,
    private val rfiId: UUID,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val tasksDao: TaskDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<ProjectDataListener>
) : ControllerBoundScreen<List<FatTask>>() {
    override fun clear() {
        listenerWr.get()?.onProjectRenamedById(projectId)
    }

    override fun createController(): LoaderController {
        // The tasks are fetched on every load, so a reload returns the current tasks.
        val items = LazyQuerySource {
            // The membership lookup sits inside the lambda, so it runs each time the source is
            // evaluated, not when the controller is built. A user with no membership row for
            // projectId gets an empty list, not an error.
            val projectUser = projectUserDao.findFor(userId, projectId)
            if (projectUser != null)
                tasksDao.getRelatedRfiTasks(projectUser, rfiId, projectId)
            else
                emptyList<FatTask>()
        }
        // Change listeners come from generic related-task metadata; each event triggers a reload
        // that queries the tasks again.
        val listeners = QueryListenerFactory.buildListeners(
            tasksDao.buildQueryMetadataForActiveRelatedRfiFatTasks(), projectId, eventBus
        )
        return LoaderFactory.createController(
            items,
            this,
            listeners,
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<FatTask>) {
        listenerWr.get()?.onTasksLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectSelectedById(projectId)
    }
}
