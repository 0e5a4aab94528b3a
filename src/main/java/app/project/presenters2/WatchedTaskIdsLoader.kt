/*
 * Loads the ids of tasks the current user watches in one project and reports them to a listener
 * held through a weak reference. createController reads the project's verified-at threshold and
 * builds the watched-tasks query. It then connects that query to a loader controller, whose
 * listeners include an active-project watcher on the event bus. Results, clears and errors go to
 * the listener only while it can still be reached; once it is collected, they are dropped.
 */
package app.project.presenters2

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
import text.DayCountConverter
import java.lang.ref.WeakReference
import java.util.UUID

class WatchedTaskIdsLoader(
        private val projectId: UUID,
        private val currentUserId: Long,
        private val projectDao: ProjectDao,
        private val taskDao: TaskDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<WatchedTasksListener?>) : ControllerBoundScreen<List<UUID>>() {

    override fun onNext(t: List<UUID>) {
        val listener = listenerWr.get()
        listener?.onTaskIdsLoaded(t)
    }

    /**
     * A clear is reported to the listener as a data change, not as an empty id list.
     */
    override fun clear() {
        val listener = listenerWr.get()
        listener?.onDataChanged()
    }

    override fun onError(throwable: Throwable) {
        val listener = listenerWr.get()
        listener?.onLoadFailed(projectId)
    }

    override fun createController(): LoaderController {
        val verifiedAtThreshold =
                projectDao.findVerifiedAtThresholdForProject(projectId)
        // A project with no verified-at threshold uses the current day count from
        // DayCountConverter instead.
        val queryData = taskDao.buildQueryDataForIdsOfTasksWatchedByUser(projectId,
                currentUserId,
                verifiedAtThreshold ?: DayCountConverter.now())
        val listeners = listOf(ActiveProjectWatcher(eventBus, projectId))
        return LoaderFactory.createController(QueryListenerFactory.createListQuery(queryData),
                this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus, listeners),
                loadOnScheduler,
                observeOnScheduler)
    }
}
