/*
 * Loads the ids of forms tied to one task and one creating user, and forwards each list to a
 * weakly held UuidListListener. createController builds the list query from taskId and
 * createdByUserId, builds event-bus listeners scoped to projectId, and passes both with the
 * schedulers to LoaderFactory, with this object as the result receiver.
 */
package app.data.loaders

import app.callbacks.UuidListListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskFormDao
import rx.Scheduler

class TaskFormIdsLoader(
        private val taskId: UUID,
        private val createdByUserId: Long,
        private val projectId: UUID,
        private val taskFormDao: TaskFormDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<UuidListListener>
) : ControllerBoundScreen<List<UUID>>() {

    /**
     * Clearing calls the task-specific onTaskFormIdsCleared rather than a general completion
     * callback.
     */
    override fun clear() {
        listenerWr.get()?.onTaskFormIdsCleared()
    }

    override fun createController(): LoaderController {
        val queryData = taskFormDao.buildQueryDataForActiveFormsIdsFor(taskId, createdByUserId)
        val querySource = QueryListenerFactory.createListQuery(queryData)
        val listeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus)
        return LoaderFactory.createController(querySource, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(forms: List<UUID>) {
        listenerWr.get()?.onUuidsLoaded(forms)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onTaskFormIdsError(throwable)
    }

}
