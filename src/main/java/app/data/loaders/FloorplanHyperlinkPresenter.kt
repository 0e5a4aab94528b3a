/*
 * Loads a single floorplan hyperlink by its id and turns each emitted value into a listener
 * callback. The query is a datum query, so it yields one nullable item rather than a list. The
 * change listeners are keyed on projectId rather than hyperlinkId.
 */
package app.data.loaders

import app.callbacks.FloorplanHyperlinkListener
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

class FloorplanHyperlinkPresenter(private val hyperlinkId: UUID, private val projectId: UUID, private val hyperlinkDao: HyperlinkDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FloorplanHyperlinkListener>) : ControllerBoundScreen<Hyperlink.Floorplan?>() {
    override fun onCompleted() {
        // Completion is reported to the listener as a cancellation, not as a separate done event.
        listenerWr.get()?.onFloorplanCancelled()
    }

    override fun createController(): LoaderController {
        // The same datum is passed to the datum query and to the listener builder.
        val datum = hyperlinkDao.buildQueryDatumForActiveFloorplanHyperlink(hyperlinkId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(floorplan: Hyperlink.Floorplan?) {
        // A null value means no active floorplan hyperlink matched, and it is reported as done. A
        // non-null value is reported as the selected hyperlink.
        if (floorplan == null) {
            listenerWr.get()?.onFloorplanDone()
        } else {
            listenerWr.get()?.onFloorplanHyperlinkSelected(floorplan)
        }
    }

    override fun onError(throwable: Throwable) {
        // Unlike the list presenters for RFIs and submittals, this one hands the throwable itself
        // to the listener.
        listenerWr.get()?.onFloorplanError(throwable)
    }
}
