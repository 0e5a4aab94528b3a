/*
 * Loads the active automatic hyperlinks of one sheet and relays them to a listener held through a
 * WeakReference, so the loader does not keep it alive. createController takes query data from the
 * DAO for sheetId. From that data it builds a list query and event-bus query listeners scoped to
 * projectId, and passes them with this loader and both schedulers to LoaderFactory. Each override
 * forwards to the listener only while it is still reachable.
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
import net.cydalio.db.daos.AutomaticHyperlinkDao
import net.cydalio.models.AutomaticHyperlink
import rx.Scheduler

class AutomaticHyperlinkLoader(
    private val projectId: UUID,
    private val sheetId: UUID,
    private val automaticHyperlinkDao: AutomaticHyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<AutomaticHyperlinkListener>
) : ControllerBoundScreen<List<AutomaticHyperlink>>() {

    override fun onCompleted() {
        listenerWr.get()?.onHyperlinksCompleted(projectId)
    }

    override fun createController(): LoaderController {
        val data = automaticHyperlinkDao.buildQueryDataForActiveAutomaticHyperlinksFor(sheetId)
        val query = QueryListenerFactory.createListQuery(data)
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<AutomaticHyperlink>) {
        listenerWr.get()?.onHyperlinksReceived(t)
    }

    override fun onError(throwable: Throwable) {
        // The cause is not passed on; only projectId reaches the listener.
        listenerWr.get()?.onHyperlinksFailed(projectId)
    }
}
