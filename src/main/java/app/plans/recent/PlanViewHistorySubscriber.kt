/*
 * Loads a project's ordered plan view history and relays the results to a PlanViewHistoryListener.
 * createController builds a loader controller from one set of DAO query data, with listeners tied
 * to the event bus and the two given schedulers. This object is that controller's subscriber, so
 * onNext, onError and onCompleted reach the listener from there. The listener is held weakly, so
 * once it has been collected, each callback is silently dropped.
 */
package app.plans.recent

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.models.PlanViewHistory
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class PlanViewHistorySubscriber(private val projectId: UUID,
                                private val planViewHistoryDao: PlanViewHistoryDao,
                                private val eventBus: EventBus,
                                private val loadOnScheduler: ExecutorScheduler,
                                private val observeOnScheduler: Scheduler,
                                private val listenerWr: WeakReference<PlanViewHistoryListener>) : ControllerBoundScreen<List<PlanViewHistory>>() {

    /**
     * Completion is reported as the project being loaded, using the projectId given at
     * construction.
     */
    override fun onCompleted() {
        listenerWr.get()?.onProjectLoaded(projectId)
    }

    /**
     * The list query and the listeners both come from the same query data, so they describe one
     * query scoped to projectId.
     */
    override fun createController(): LoaderController {
        val data = planViewHistoryDao.buildQueryDataForOrderedPlanViewHistoryIn(projectId)
        val queryCompanion = QueryListenerFactory.createListQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController(queryCompanion, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * Each emitted list is passed on whole, in the order the DAO query returns it.
     */
    override fun onNext(filteredHistories: List<PlanViewHistory>) {
        listenerWr.get()?.onHistoriesLoaded(filteredHistories)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onLoadError(throwable)
    }
}
