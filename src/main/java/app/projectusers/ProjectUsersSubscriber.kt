/*
 * Loads a project's active users and passes each loaded list to a weakly held listener.
 * createController turns the DAO's query data into a list query and its listeners. onNext forwards
 * each result.
 */
package app.projectusers

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.lib.FatProjectUser
import rx.Scheduler

class ProjectUsersSubscriber(
        private val projectId: UUID,
        private val projectUserDao: ProjectUserDao,
        private val eventBus: EventBus,
        private val serialScheduler: ExecutorScheduler,
        private val mainThreadScheduler: Scheduler,
        private val listenerWr: WeakReference<ProjectUsersListener>,
        private val shouldTrackTaskUserChanges: Boolean = false) :
        ControllerBoundScreen<List<FatProjectUser>>() {

    override fun createController(): LoaderController {
        // shouldTrackTaskUserChanges goes straight to the DAO and defaults to false.
        val data = projectUserDao.buildQueryDataForAllActiveFatProjectsUsersIn(projectId, shouldTrackTaskUserChanges)
        val query = QueryListenerFactory.createListQuery(data)
        val listeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        // The same data drives both the query and its listeners. This screen itself is passed in
        // along with the serial and main-thread schedulers.
        return LoaderFactory.createController(query, this, listeners, serialScheduler, mainThreadScheduler)
    }

    /**
     * A result that arrives after the listener has been collected is dropped without error.
     */
    override fun onNext(t: List<FatProjectUser>) {
        // The listener is held weakly and may already be gone.
        listenerWr.get()?.onProjectUsersLoaded(t)
    }
}
