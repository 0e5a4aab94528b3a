/*
 * Loads the active attachment hyperlinks of one sheet and relays them to a listener held through a
 * WeakReference. createController builds a list query from the DAO's query data. It also builds
 * query listeners from the same data, the project id and the event bus, then hands both, this
 * loader and the two schedulers to LoaderFactory. The onNext, onCompleted and onError overrides
 * each forward to the listener and do nothing once it has been collected.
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

class AttachmentHyperlinkLoader(
    private val projectId: UUID,
    private val sheetId: UUID,
    private val hyperlinkDao: HyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<AttachmentHyperlinkListener>
) : ControllerBoundScreen<List<HyperlinkInfo.Attachment>>() {

    override fun onCompleted() {
        listenerWr.get()?.onAttachmentsCompleted(projectId)
    }

    override fun createController(): LoaderController {
        val data = hyperlinkDao.buildQueryDataForActiveAttachmentHyperlinksFor(sheetId)
        val query = QueryListenerFactory.createListQuery(data)
        val queryListeners = QueryListenerFactory.createListeners(data, projectId, eventBus)
        return LoaderFactory.createController(query, this, queryListeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<HyperlinkInfo.Attachment>) {
        listenerWr.get()?.onAttachmentsReceived(t)
    }

    /**
     * The throwable is dropped; the listener only learns which project failed.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onAttachmentsFailed(projectId)
    }
}
