/*
 * Watches the active watchers of one task in a project through a list query from the task-user DAO
 * and passes each list to a weakly held listener. createController builds the loader controller
 * from that query, this loader and an event-bus query listener for the project, using the given
 * load and observe schedulers. Callbacks do nothing once the listener has been collected.
 */
package task.detail

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.lib.FatProjectUser
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the active watchers of a task and reports them to the listener.
 */
internal class TaskWatcherLoader(
    private val taskId: UUID,
    private val projectId: UUID,
    private val taskUserDao: TaskUserDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    /** Listens for results and errors. */
    private val listenerWr: WeakReference<TaskWatcherListener>,
) : ControllerBoundScreen<List<FatProjectUser>>() {

    override fun clear() {
        val listener = listenerWr.get() ?: return
        listener.onWatchersReset()
    }

    override fun createController(): LoaderController {
        // The query takes both the task id and the project id, and since both are UUIDs, swapping
        // them still compiles.
        val entityTaggingQueryData = taskUserDao.buildQueryDataForActiveTaskWatchersFor(taskId, projectId)
        val query = QueryListenerFactory.createListQuery(entityTaggingQueryData)
        return LoaderFactory.createController(
            query,
            this,
            QueryListenerFactory.createQueryListener(entityTaggingQueryData, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler,
        )
    }

    override fun onNext(taskWatchers: List<FatProjectUser>) {
        val listener = listenerWr.get() ?: return
        listener.onWatchersLoaded(taskWatchers)
    }

    override fun onError(throwable: Throwable) {
        val listener = listenerWr.get() ?: return
        // Failure is reported with the project id, while the reset callback carries no id.
        listener.onWatchersFailed(projectId)
    }
}
