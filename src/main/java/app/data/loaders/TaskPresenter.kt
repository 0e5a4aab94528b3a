/*
 * Loads one task by id through a datum query and turns the nullable result into either a found or
 * a not-found callback on a weakly held listener. The task data drives both the query and the
 * change listeners, which also take projectId and the event bus.
 */
package app.data.loaders

import app.callbacks.FatTaskListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.lib.FatTask
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class TaskPresenter(private val taskId: UUID, private val projectId: UUID, private val taskDao: TaskDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatTaskListener>) : ControllerBoundScreen<FatTask?>() {
    override fun onCompleted() {
        listenerWr.get()?.onTaskLoadCompleted()
    }

    override fun createController(): LoaderController {
        val datum = taskDao.buildQueryDatumForFatTask(taskId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(task: FatTask?) {
        // A null emission means no task matched taskId; for example, a missing id gives
        // onTaskNotFound rather than an error.
        if (task == null) {
            listenerWr.get()?.onTaskNotFound()
        } else {
            listenerWr.get()?.onFatTaskSelected(task)
        }
    }

    override fun onError(throwable: Throwable) {
        // Failures are kept apart from not-found: the throwable goes to onTaskLoadFailed.
        listenerWr.get()?.onTaskLoadFailed(throwable)
    }
}
