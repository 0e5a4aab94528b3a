/*
 * Loads the active floorplan hyperlinks of one sheet and relays them to a listener held through a
 * WeakReference. createController builds the list query from DAO query data for sheetId. It also
 * builds query listeners from that data, projectId and the event bus, and gives them, this loader
 * and both schedulers to LoaderFactory. The result, completion and error overrides each forward to
 * the listener and are skipped silently once it has been collected.
 */
package app.hyperlinks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.models.lib.HyperlinkInfo
import rx.Scheduler

class FloorplanHyperlinkLoader(
    private val projectId: UUID,
    private val sheetId: UUID,
    private val hyperlinkDao: HyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<FloorplanHyperlinkListener>
) : ControllerBoundScreen<List<HyperlinkInfo.Floorplan>>() {

    override fun onCompleted() {
        listenerWr.get()?.onFloorplanHyperlinksCompleted(projectId)
    }

    override fun createController(): LoaderController {
        val data = hyperlinkDao.buildQueryDataForActiveFloorplanHyperlinksFor(sheetId)
        val query = QueryListenerFactory.createListQuery(data)
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<HyperlinkInfo.Floorplan>) {
        listenerWr.get()?.onFloorplanHyperlinksReceived(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable is discarded; the listener receives only the project id.
        listenerWr.get()?.onFloorplanHyperlinksFailed(projectId)
    }
}
