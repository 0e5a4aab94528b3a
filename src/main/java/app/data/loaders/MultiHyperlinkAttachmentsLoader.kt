/*
 * Loads the detailed attachment items for one multi-hyperlink and passes the whole list to a
 * weakly held listener. createController asks the DAO for a query by multiHyperlinkId and wraps it
 * as a list query for LoaderFactory. This object is the receiver, with listeners built from the
 * query, projectId and eventBus. Loading happens on loadOnScheduler and results on
 * observeOnScheduler. Callbacks are dropped once the listener has been collected.
 */
package app.data.loaders

import app.callbacks.DetailedAttachmentListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class MultiHyperlinkAttachmentsLoader(
    private val projectId: UUID,
    private val multiHyperlinkId: UUID,
    private val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<DetailedAttachmentListener>
) : ControllerBoundScreen<List<DetailedAttachmentMultiHyperlink>>() {

    override fun clear() {
        // clear only signals onComplete; it touches no loader state of its own.
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {

        val query =
            attachmentMultiHyperlinkDao.findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId)

        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(query),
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

    override fun onNext(t: List<DetailedAttachmentMultiHyperlink>) {
        // The list is forwarded as is, so an empty list still reaches onDetailedAttachmentsLoaded.
        listenerWr.get()?.onDetailedAttachmentsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onDetailedAttachmentsError(throwable)
    }

}
