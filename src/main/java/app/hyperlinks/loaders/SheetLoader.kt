/*
 * Loads the active sheets of one floorplan and relays them to a listener held through a
 * WeakReference. createController builds a list query from the DAO's query data for floorplanId
 * and builds query listeners from the same data with projectId and the event bus. It passes both,
 * this loader and the two schedulers to LoaderFactory. Each override forwards to the listener and
 * does nothing once it has been collected.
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
import net.cydalio.db.daos.SheetDao
import net.cydalio.models.Sheet
import rx.Scheduler

class SheetLoader(
    private val projectId: UUID,
    private val floorplanId: UUID,
    private val sheetDao: SheetDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SheetListener>
) : ControllerBoundScreen<List<Sheet>>() {

    /**
     * Completion and failure report floorplanId, matching SheetListener, while the query listeners
     * are still scoped by projectId.
     */
    override fun onCompleted() {
        listenerWr.get()?.onSheetsCompleted(floorplanId)
    }

    override fun createController(): LoaderController {
        val data = sheetDao.buildQueryDataForActiveSheetsOrderedByVersionFor(floorplanId)
        val query = QueryListenerFactory.createListQuery(data)
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<Sheet>) {
        listenerWr.get()?.onSheetsReceived(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onSheetsFailed(floorplanId)
    }
}
