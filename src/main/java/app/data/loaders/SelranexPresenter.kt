package app.data.loaders

import app.callbacks.FatSelranexListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SelranexDao
import net.cydalio.models.lib.FatSelranex
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads a single selranex, which may be absent, and forwards it to a weakly held listener.
 */
class SelranexPresenter(private val selranexId: UUID, private val projectId: UUID, private val selranexDao: SelranexDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatSelranexListener>) : ControllerBoundScreen<FatSelranex?>() {
    /**
     * Completion is deliberately not forwarded; the listener has no completion callback here.
     */
    override fun onCompleted() {
    }

    override fun createController(): LoaderController {
        // Only the selranex id shapes the query; the project id serves the change listeners.
        val datum = selranexDao.buildQueryDatumForFatSelranex(selranexId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(selranex: FatSelranex?) {
        // A null result means no matching selranex exists, which is reported separately from a
        // load error.
        if (selranex == null) {
            listenerWr.get()?.onSelranexNotFound()
        } else {
            listenerWr.get()?.onFatSelranexSelected(selranex)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }
}
