/*
 * Watches one form hyperlink by id and passes the result to a weakly held FormHyperlinkListener.
 * createController builds a single-datum query and its event-bus listeners scoped to projectId,
 * then hands both, with the two schedulers, to LoaderFactory, with this object as the receiver of
 * results and errors.
 */
package app.data.loaders

import app.callbacks.FormHyperlinkListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.models.lib.Hyperlink
import rx.Scheduler

class HyperlinkFormLoader(
        private val hyperlinkId: UUID,
        private val projectId: UUID,
        private val hyperlinkDao: HyperlinkDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormHyperlinkListener>
) : ControllerBoundScreen<Hyperlink.Form?>() {

    /**
     * Clearing reports cancellation, which is a separate signal from the onFormDone sent for a
     * null result.
     */
    override fun clear() {
        listenerWr.get()?.onFormCancelled()
    }

    override fun createController(): LoaderController {
        val queryDatum = hyperlinkDao.buildQueryDatumForActiveFormHyperlink(hyperlinkId)
        val querySource = QueryListenerFactory.createDatumQuery(queryDatum)
        val listeners = QueryListenerFactory.buildListeners(queryDatum, projectId, eventBus)
        return LoaderFactory.createController(querySource, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * A null result goes to onFormDone and a non-null form goes to onFormHyperlinkSelected, so the
     * listener is never handed null.
     */
    override fun onNext(form: Hyperlink.Form?) {
        if(form == null) {
            listenerWr.get()?.onFormDone()
        } else {
            listenerWr.get()?.onFormHyperlinkSelected(form)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFormError(throwable)
    }

}
