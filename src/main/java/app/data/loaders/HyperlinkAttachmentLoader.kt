/*
 * Loads one hyperlink attachment by hyperlinkId and relays it to a weakly held listener.
 * createController asks the DAO for a datum query, wraps it with QueryListenerFactory and hands it
 * to LoaderFactory. This object is the receiver, with listeners built from the query, projectId
 * and eventBus. Loading runs on loadOnScheduler and delivery on observeOnScheduler. Every callback
 * reads listenerWr at call time and does nothing if the listener is gone.
 */
package app.data.loaders

import app.callbacks.AttachmentHyperlinkListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.models.lib.Hyperlink
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class HyperlinkAttachmentLoader(
    private val hyperlinkId: UUID,
    private val projectId: UUID,
    private val hyperlinkDao: HyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<AttachmentHyperlinkListener>
) :
    ControllerBoundScreen<Hyperlink.Attachment?>() {

    override fun clear() {
        // clear reports onAttachmentCancelled, while a null result reports onAttachmentDone, so
        // the listener can tell a cleared loader from an empty result.
        listenerWr.get()?.onAttachmentCancelled()
    }

    override fun createController(): LoaderController {

        val query = hyperlinkDao.buildQueryDatumForActiveAttachmentHyperlink(
            hyperlinkId
        )

        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(query),
            this,
            QueryListenerFactory.buildListeners(
                query,
                projectId,
                eventBus
            ),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(item: Hyperlink.Attachment?) {
        // A null item ends with onAttachmentDone instead of a selection; only a non-null item
        // reaches onAttachmentHyperlinkSelected.
        if (item == null) {
            listenerWr.get()?.onAttachmentDone()
        } else {
            listenerWr.get()?.onAttachmentHyperlinkSelected(item)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onAttachmentError(throwable)
    }

}
