/*
 * Loads one active fat multi-hyperlink by id and reports it to a weakly held listener. The DAO's
 * datum data becomes a single-item query. That query and change listeners tied to the project and
 * event bus are turned into a controller by LoaderFactory, which also receives both schedulers.
 * Results arrive in onNext and failures in onError, and clear signals cancellation.
 */
package app.data.loaders

import app.callbacks.FatMultiHyperlinkListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.models.lib.FatMultiHyperlink
import rx.Scheduler

class MultiHyperlinkLoader2(private val multiHyperlinkId: UUID,
                            private val projectId: UUID,
                            private val multiHyperlinkDao: MultiHyperlinkDao,
                            private val eventBus: EventBus,
                            private val loadOnScheduler: ExecutorScheduler,
                            private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FatMultiHyperlinkListener>) : ControllerBoundScreen<FatMultiHyperlink?>() {

    override fun clear() {
        listenerRef.get()?.onMultiHyperlinkCancelled()
    }

    override fun createController(): LoaderController {
        val data = multiHyperlinkDao.buildQueryDatumForActiveFatMultiHyperlink(multiHyperlinkId)
        val query = QueryListenerFactory.createDatumQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<FatMultiHyperlink?>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * A null hyperlink is reported as done rather than as a selection, so
     * onFatMultiHyperlinkSelected only ever gets a non-null value.
     */
    override fun onNext(hyperlink: FatMultiHyperlink?) {
        if (hyperlink == null) {
            listenerRef.get()?.onMultiHyperlinkDone()
        } else {
            listenerRef.get()?.onFatMultiHyperlinkSelected(hyperlink)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onMultiHyperlinkError(throwable)
    }
}
