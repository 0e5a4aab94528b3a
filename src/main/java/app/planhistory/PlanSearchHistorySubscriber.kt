/*
 * Loads a project's ordered plan search history through a loader controller and forwards the
 * results to a weakly held listener. The controller combines a list query and change listeners
 * built from the same DAO query data. Loading runs on loadOnScheduler and results arrive on
 * observeOnScheduler. Loaded lists, errors and clear calls each map to one listener callback.
 */
package app.planhistory

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.PlanSearchHistoryDao
import net.cydalio.models.PlanSearchHistory
import rx.Scheduler

class PlanSearchHistorySubscriber(
        private val projectId: UUID,
        private val planSearchHistoryDao: PlanSearchHistoryDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        listenerWr: WeakReference<PlanSearchHistoryListener>
) : ControllerBoundScreen<List<PlanSearchHistory>>() {

    /**
     * Held weakly so this subscriber does not keep the listener alive; once it is collected, every
     * callback below is silently dropped.
     */
    private val listenerRef: WeakReference<PlanSearchHistoryListener> = listenerWr

    override fun createController(): LoaderController {
        // The same query data feeds both the query and its listeners, so both refer to one
        // project's history.
        val queryData = planSearchHistoryDao.buildQueryDataForOrderedPlanSearchHistoryIn(projectId)
        val query = QueryFactory.createListQuery(queryData)
        val listeners = QueryFactory.buildListeners(queryData, projectId, eventBus)
        return LoaderFactory.createController(query,
                this,
                listeners,
                loadOnScheduler,
                observeOnScheduler)
    }

    override fun onNext(t: List<PlanSearchHistory>) {
        listenerRef.get()?.onHistoryLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onLoadFailed(throwable)
    }

    /**
     * A clear is reported to the listener as a refresh request for this subscriber's project.
     */
    override fun clear() {
        listenerRef.get()?.onRefreshRequested(projectId)
    }
}
