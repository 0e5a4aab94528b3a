/*
 * Watches one active sheet through a single-value query and reports it to a weakly held
 * SheetListener2. createController builds the query from sheetDao and hands it to LoaderFactory
 * with this object as listener and event listeners keyed by projectId. Loading subscribes on
 * loadOnScheduler and results are observed on observeOnScheduler. A null result and an error both
 * lead to onSheetMissing, and clearing leads to onSheetRefreshed. Every callback identifies the
 * sheet by the floorplanId and sheetId given at construction.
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

class SheetLoader2(private val projectId: UUID,
                   private val floorplanId: UUID,
                   private val sheetId: UUID,
                   private val sheetDao: SheetDao,
                   private val eventBus: EventBus,
                   private val loadOnScheduler: ExecutorScheduler,
                   private val observeOnScheduler: Scheduler,
                   private val listenerWr: WeakReference<SheetListener2>) : ControllerBoundScreen<Sheet?>() {

    override fun clear() {
        listenerWr.get()?.onSheetRefreshed(floorplanId, sheetId)
    }

    override fun createController(): LoaderController {
        // The query is built from sheetId alone; projectId is used only for the event listeners.
        val queryData = sheetDao.buildQueryDatumForActiveSheet(sheetId)
        val queryListener = QueryListenerFactory.createDatumQuery(queryData)

        return LoaderFactory.createController(
                dataLoader = queryListener,
                loaderListener = this,
                eventListeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus),
                subscribeOnScheduler = loadOnScheduler,
                observeOnScheduler = observeOnScheduler)
    }

    override fun onNext(sheet: Sheet?) {
        // The datum type is nullable, so a null here has no Sheet to hand over and is routed to
        // the missing callback.
        if (sheet == null) {
            // a missing sheet is reported the same way as a failed load
            listenerWr.get()?.onSheetMissing(floorplanId, sheetId)
        } else {
            listenerWr.get()?.onSheetLoaded(sheet)
        }
    }

    override fun onError(throwable: Throwable) {
        // The throwable is not passed on; the listener receives only the floorplan and sheet ids.
        listenerWr.get()?.onSheetMissing(floorplanId, sheetId)
    }
}
