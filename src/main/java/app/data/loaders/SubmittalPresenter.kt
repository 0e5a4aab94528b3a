package app.data.loaders

import app.callbacks.FatSubmittalListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SubmittalDao
import net.cydalio.models.lib.FatSubmittal
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads a single submittal, which may be absent, and forwards it to a weakly held listener.
 */
class SubmittalPresenter(private val submittalId: UUID, private val projectId: UUID, private val submittalDao: SubmittalDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatSubmittalListener>) : ControllerBoundScreen<FatSubmittal?>() {
    /**
     * Completion is deliberately not forwarded; the listener has no completion callback here.
     */
    override fun onCompleted() {
    }

    override fun createController(): LoaderController {
        // Only the submittal id shapes the query; the project id serves the change listeners.
        val datum = submittalDao.buildQueryDatumForFatSubmittal(submittalId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(submittal: FatSubmittal?) {
        // A null result means no matching submittal exists, which is reported separately from a
        // load error.
        if (submittal == null) {
            listenerWr.get()?.onSubmittalNotFound()
        } else {
            listenerWr.get()?.onFatSubmittalSelected(submittal)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }
}
