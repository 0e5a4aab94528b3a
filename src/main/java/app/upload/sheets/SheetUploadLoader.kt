/*
 * Loads sheet uploads for one project via a LoaderController and forwards results to a weakly held
 * SheetUploadListener. createController builds query data from sheetUploadDao and uses
 * QueryListenerFactory to make a list query and its event-bus listeners. It hands both of them and
 * both schedulers to the controller.
 */
package app.upload.sheets

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SheetUploadDao
import net.cydalio.models.SheetUpload
import rx.Scheduler

class SheetUploadLoader(
    private val projectId: UUID,
    private val sheetUploadDao: SheetUploadDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SheetUploadListener>
) : ControllerBoundScreen<List<SheetUpload>>() {

    override fun createController(): LoaderController {
        val data =
            sheetUploadDao.buildQueryDataForUnprocessedSheetUploadsIn(projectId)
        val factory = QueryListenerFactory
        val query = factory.createListQuery(data)
        return LoaderFactory.createController(
            query, this,
            factory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    /**
     * Reports a project change for this loader's own projectId; like the other callbacks, it skips
     * a listener that has been garbage-collected.
     */
    override fun clear() {
        listenerWr.get()?.onProjectChanged(projectId)
    }

    override fun onNext(t: List<SheetUpload>) {
        val listener = listenerWr.get()
        listener?.onSheetUploadsLoaded(t)
    }

    /**
     * The throwable itself is dropped; the listener only learns which project failed.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onLoadFailed(projectId)
    }
}
