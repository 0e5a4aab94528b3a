/*
 * Watches the active attributes of one task through a single-value query from the attribute DAO
 * and forwards each result to a weakly held listener. The controller built in createController
 * ties the query to this loader and to an event-bus query listener for the project, loading on one
 * scheduler and delivering on the other. Clearing the loader maps to onAttributesRefreshRequested
 * and a load error maps to onAttributesCleared, both carrying the task id.
 */
package task.detail

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskAttributeDao
import net.cydalio.models.TaskAttribute
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the active attributes of a task and reports them to the listener.
 */
internal class TaskAttributeLoader(
    private val projectId: UUID,
    private val taskId: UUID,
    private val eventBus: EventBus,
    private val taskAttributeDao: TaskAttributeDao,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    /** Listens for results and errors. */
    private val listenerWr: WeakReference<TaskAttributeListener>,
) : ControllerBoundScreen<List<TaskAttribute>?>() {

    override fun clear() {
        val listener = listenerWr.get() ?: return
        listener.onAttributesRefreshRequested(taskId)
    }

    override fun createController(): LoaderController {
        val attributeQueryData = taskAttributeDao.selectActiveTaskAttributesInTask(projectId, taskId)
        val query = QueryListenerFactory.createDatumQuery(attributeQueryData)
        return LoaderFactory.createController(
            query,
            this,
            QueryListenerFactory.createQueryListener(attributeQueryData, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler,
        )
    }

    override fun onNext(taskAttributes: List<TaskAttribute>?) {
        val listener = listenerWr.get() ?: return
        // The query may yield null, and orEmpty turns that into an empty list, so the listener
        // never receives null.
        listener.onAttributesLoaded(taskAttributes.orEmpty())
    }

    override fun onError(throwable: Throwable) {
        val listener = listenerWr.get() ?: return
        listener.onAttributesCleared(taskId)
    }
}
