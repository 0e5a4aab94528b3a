package app.data.loaders

import app.callbacks.FatSelranexActionListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SelranexActionDao
import net.cydalio.models.lib.FatSelranexAction
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the actions of one selranex through a datum query, yet delivers a list; the listener is
 * held weakly, so calls after it is collected are dropped.
 */
class SelranexActionsPresenter(private val projectId: UUID, private val selranexId: UUID, private val eventBus: EventBus, private val selranexActionDao: SelranexActionDao, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatSelranexActionListener>) : ControllerBoundScreen<List<FatSelranexAction>?>() {
    override fun onCompleted() {
        listenerWr.get()?.onSelranexActionsLoadCompleted()
    }

    override fun createController(): LoaderController {
        // The selranex id comes first here, then the project id; swapping them compiles since
        // both are UUIDs.
        val datum = selranexActionDao.buildQueryDatumForFatSelranexAction(selranexId, projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(obj: List<FatSelranexAction>?) {
        listenerWr.get()?.onFatSelranexActionsLoaded(obj!!)
    }

    override fun onError(throwable: Throwable) {
        // Errors reach the listener as the project id only, and the throwable is dropped.
        listenerWr.get()?.onFatSelranexActionsFetched(projectId)
    }
}
