/*
 * Loads the ids of tasks the current user watches in one floorplan of a project. Results,
 * completion and failure go to a listener held by weak reference, so the callbacks are dropped
 * once that listener is collected. createController builds the query metadata and hands a
 * LoaderController the list query, this loader as receiver, the two schedulers, and listeners
 * built from that metadata plus an ActiveProjectWatcher. The controller's output then arrives
 * through onNext, onCompleted and onError.
 */
package app.plans.history

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.ActiveProjectWatcher
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.TaskDao
import rx.Scheduler
import text.sevenDaysAgo
import java.lang.ref.WeakReference
import java.util.UUID

class WatchedTaskIdsLoader(
        private val projectId: UUID,
        private val currentUserId: Long,
        private val floorplanId: UUID,
        private val projectDao: ProjectDao,
        private val taskDao: TaskDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<WatchedTasksListener>
) : ControllerBoundScreen<List<UUID>>() {

    override fun onCompleted() {
        listenerWr.get()?.onLoadCompleted()
    }

    override fun createController(): LoaderController {
        // The project's verified-at threshold is used when one exists; otherwise sevenDaysAgo()
        // supplies the cutoff.
        val metadata = taskDao.buildQueryDataForIdsOfTasksWatchedByUserInPlan(
                projectId,
                currentUserId,
                floorplanId,
                projectDao.findVerifiedAtThresholdForProject(projectId) ?: sevenDaysAgo()
        )

        return listOf(ActiveProjectWatcher(eventBus, projectId)).let { additionalDependencies ->
            LoaderFactory.createController(
                    QueryListenerFactory.createListQuery(metadata),
                    this,
                    QueryListenerFactory.buildListeners(metadata, projectId, eventBus, additionalDependencies),
                    loadOnScheduler,
                    observeOnScheduler)
        }
    }

    override fun onNext(data: List<UUID>) {
        listenerWr.get()?.onWatchedTaskIdsLoaded(data)
    }

    override fun onError(error: Throwable) {
        // The Throwable is not passed on; the listener only learns which project failed.
        listenerWr.get()?.onWatchedTasksFailed(projectId)
    }
}
