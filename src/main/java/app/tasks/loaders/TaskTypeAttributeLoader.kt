/*
 * Loads the project's active task type attributes and passes them to a TaskTypeAttributeView held
 * by WeakReference. It uses a datum query instead of a list query, which is why the emitted value
 * is nullable. The same query data drives the reload trigger on the event bus.
 */
package app.tasks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import app.task.view.TaskTypeAttributeView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.models.TaskTypeAttribute
import rx.Scheduler

class TaskTypeAttributeLoader(private val projectId: UUID,
                              private val eventBus: EventBus,
                              private val taskTypeAttributeDao: TaskTypeAttributeDao,
                              private val loadOnScheduler: ExecutorScheduler,
                              private val observeOnScheduler: Scheduler,
                              private val listenerWr: WeakReference<TaskTypeAttributeView>
) : ControllerBoundScreen<List<TaskTypeAttribute>?>() {

    override fun createController(): LoaderController {
        val queryData = taskTypeAttributeDao.selectActiveTaskTypeAttributeLoader(projectId)
        return LoaderFactory.createController(
                QueryListenerFactory.createDatumQuery(queryData),
                this,
                QueryListenerFactory.createReloadTrigger(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<TaskTypeAttribute>?) {
        // A null result becomes an empty list, so the view never receives null.
        listenerWr.get()?.setTaskTypeAttributes(t.orEmpty())
    }

    override fun onError(throwable: Throwable) {
        // On error the view's attributes are cleared and the throwable is discarded.
        listenerWr.get()?.clearTaskTypeAttributes()
    }
}
