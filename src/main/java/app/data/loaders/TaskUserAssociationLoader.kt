/*
 * Tracks whether one user is associated with one task and reports the answer as a plain Boolean to
 * a weakly held ProjectTaskListener. createController builds a single-datum query from userId and
 * taskId, builds event-bus listeners scoped to projectId, and hands both with the schedulers to
 * LoaderFactory, with this object receiving the results.
 */
package app.data.loaders

import app.callbacks.ProjectTaskListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskUserDao
import rx.Scheduler

class TaskUserAssociationLoader(
        private val projectId: UUID,
        private val taskId: UUID,
        private val userId: Long,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val taskUserDao: TaskUserDao,
        private val listenerWr: WeakReference<ProjectTaskListener>
) : ControllerBoundScreen<Boolean?>() {

    /**
     * The DAO takes userId before taskId, the reverse of the constructor's order.
     */
    override fun createController(): LoaderController {
        val queryDatum = taskUserDao.buildQueryDatumForFindingIfUserIsAssociatedWithTask(userId, taskId)
        val query = QueryListenerFactory.createDatumQuery(queryDatum)
        val listeners = QueryListenerFactory.buildListeners(queryDatum, projectId, eventBus)
        return LoaderFactory.createController(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * Only an explicit true is reported as true; false and null both arrive as false.
     */
    override fun onNext(associated: Boolean?) {
        // A missing result counts as not associated
        listenerWr.get()?.onTaskAssociationChanged(associated == true)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectTasksLoaded(projectId)
    }

}
