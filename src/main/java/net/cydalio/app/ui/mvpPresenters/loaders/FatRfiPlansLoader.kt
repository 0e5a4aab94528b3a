/*
 * Loads the active FatRfiPlans of either an RFI or a floorplan and passes the results to a weakly
 * held FatRfiPlanListener. createController picks the DAO query from the From value and wraps it
 * in a list query resource. It then builds a LoaderController that runs the query on
 * loadOnScheduler, delivers results on observeOnScheduler and uses listeners built from the query,
 * project id and event bus. Loaded lists reach the listener through onNext, while clear and
 * onError notify it with the project id.
 */
package net.cydalio.app.ui.mvpPresenters.loaders

import app.callbacks.FatRfiPlanListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiPlanDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.lib.FatRfiPlan
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * This class handles loading FatRfiPlans that either belong to a rfi or are related to a plan
 */
class FatRfiPlansLoader(
    private val projectId: UUID,
    private val id: UUID,
    private val from: From,
    private val rfiPlanDao: RfiPlanDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerRef: WeakReference<FatRfiPlanListener>
) : ControllerBoundScreen<List<FatRfiPlan>>() {

    override fun createController(): LoaderController {
        // The same id is read as an RFI id or as a floorplan id depending on from; the when covers
        // every From constant, so adding a constant forces a new branch here.
        val queryData: QueryData<FatRfiPlan> = when (from) {
            From.RFI -> {
                rfiPlanDao.buildQueryDataForActiveFatRfiPlansForRfiId(id)
            }
            From.PLAN -> {
                rfiPlanDao.buildQueryDataForActiveFatRfiPlansForFloorplanId(id)
            }
        }
        val listQueryResource = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(
                listQueryResource,
                this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun clear() {
        // The listener is held weakly, so once it has been collected get returns null and the call
        // is skipped; onNext and onError behave the same way.
        val fatRfiPlanListener = listenerRef.get()
        fatRfiPlanListener?.onFatRfiPlansFetched(projectId)
    }

    override fun onNext(items: List<FatRfiPlan>) {
        val fatRfiPlanListener = listenerRef.get()
        fatRfiPlanListener?.onFatRfiPlansLoaded(items)
    }

    override fun onError(throwable: Throwable) {
        val fatRfiPlanListener = listenerRef.get()
        fatRfiPlanListener?.onFatRfiPlansSynced(projectId)
    }

    enum class From {
        RFI,
        PLAN
    }
}
