/*
 * Loads the active relations of one task and delivers them to a TaskRelationView held by
 * WeakReference. The same query data feeds both the list query and a reload trigger keyed by the
 * project and the event bus, and loading and delivery run on the given schedulers. Each result
 * replaces the view's relations, and errors go to its showError.
 */
package app.tasks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import app.task.view.TaskRelationView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskRelationDao
import net.cydalio.models.TaskRelation
import rx.Scheduler

class TaskRelationLoader(
        private val taskId: UUID,
        private val projectId: UUID,
        private val taskRelationDao: TaskRelationDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<TaskRelationView>)
    : ControllerBoundScreen<List<TaskRelation>>() {

    override fun clear() {
        // clear empties the view's relations whenever the base class calls it.
        listenerWr.get()?.clearRelations()
    }

    override fun createController(): LoaderController {
        val queryData = taskRelationDao.buildQueryDataForActiveTaskRelationsForTask(taskId)
        return LoaderFactory.createController(
                QueryListenerFactory.createListQuery(queryData),
                this,
                QueryListenerFactory.createReloadTrigger(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<TaskRelation>) {
        // Hands over a new mutable copy, so changes the view makes never touch the emitted list.
        listenerWr.get()?.setTaskRelations(t.toMutableList())
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.showError(throwable)
    }
}
