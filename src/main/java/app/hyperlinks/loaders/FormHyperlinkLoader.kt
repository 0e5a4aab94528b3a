/*
 * Loads the active form hyperlinks of one sheet and relays them to a listener held through a
 * WeakReference. createController turns the DAO's query data for sheetId into a list query and
 * into query listeners tied to projectId and the event bus. It then passes these, this loader and
 * both schedulers to LoaderFactory. The onNext, onCompleted and onError overrides forward to the
 * listener while it is still reachable.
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

class FormHyperlinkLoader(
    private val projectId: UUID,
    private val sheetId: UUID,
    private val hyperlinkDao: HyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<FormHyperlinkListener>
) : ControllerBoundScreen<List<HyperlinkInfo.Form>>() {

    override fun onCompleted() {
        listenerWr.get()?.onFormHyperlinksCompleted(projectId)
    }

    override fun createController(): LoaderController {
        val data = hyperlinkDao.buildQueryDataForActiveFormHyperlinksFor(sheetId)
        val query = QueryListenerFactory.createListQuery(data)
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<HyperlinkInfo.Form>) {
        listenerWr.get()?.onFormHyperlinksReceived(t)
    }

    override fun onError(throwable: Throwable) {
        // No error details are forwarded; only projectId identifies the failure.
        listenerWr.get()?.onFormHyperlinksFailed(projectId)
    }
}
