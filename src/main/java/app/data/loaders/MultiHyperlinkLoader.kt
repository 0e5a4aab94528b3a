package app.data.loaders

import app.callbacks.MultiHyperlinkListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.models.MultiHyperlink
import rx.Scheduler

/**
 * Loads the active multi hyperlinks of one sheet and forwards them to a weakly held listener.
 */
class MultiHyperlinkLoader(
    private val projectId: UUID,
    private val sheetId: UUID,
    private val multiHyperlinkDao: MultiHyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<MultiHyperlinkListener>
) : ControllerBoundScreen<List<MultiHyperlink>>() {

    override fun onCompleted() {
        listenerWr.get()?.onProjectSynced(projectId)
    }

    override fun createController(): LoaderController {
        val data = multiHyperlinkDao.buildQueryDataForActiveMultiHyperlinksFor(sheetId)
        val query = QueryListenerFactory.createListQuery(data)
        // Changes anywhere in the project reload the query.
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<MultiHyperlink>) {
        listenerWr.get()?.onMultiHyperlinksLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectFetched(projectId)
    }
}
