/*
 * Loads the active check items of one task and relays the lists, the completion and any failure to
 * a listener held weakly. createController pairs a list query on the task's data with listeners
 * built from the same data, projectId and the event bus. Each callback is skipped once the
 * listener has been collected.
 */
package app.data.loaders

import app.callbacks.FatTaskCheckItemListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.models.lib.FatTaskCheckItem
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The sixth constructor parameter is the scheduler that results are delivered on, and the fifth is
 * the one the load runs on. LoaderFactory receives them in that order.
 */
class TaskCheckItemsPresenter(private val taskId: UUID, private val projectId: UUID, private val taskCheckItemDao: TaskCheckItemDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private  val listenerWr: WeakReference<FatTaskCheckItemListener>) : ControllerBoundScreen<List<FatTaskCheckItem>>() {
    override fun onCompleted() {
        listenerWr.get()?.onTaskCheckItemsLoadCompleted()
    }

    override fun createController(): LoaderController {
        // Items are selected by taskId; projectId is used only when the change listeners are
        // built.
        val data = taskCheckItemDao.buildQueryDataForActiveFatTaskCheckItemsFor(taskId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(obj: List<FatTaskCheckItem>) {
        listenerWr.get()?.onFatTaskCheckItemsLoaded(obj)
    }

    override fun onError(throwable: Throwable) {
        // Errors reach the listener with their throwable as a load failure.
        listenerWr.get()?.onTaskCheckItemsLoadFailed(throwable)
    }
}
