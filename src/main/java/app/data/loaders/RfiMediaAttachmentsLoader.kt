/*
 * Loads the active media attachments of one RFI, selected by rfiId and attachmentId, and passes
 * them to a weakly held RfiAttachmentListener. A single QueryData drives both the list query and
 * the event-bus listeners, which are scoped by projectId. It reports through the same listener
 * methods as RfiAttachmentsLoader, so the callbacks alone do not show which of the two loaders
 * produced a result.
 */
package app.data.loaders

import app.callbacks.RfiAttachmentListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiAttachment
import rx.Scheduler

class RfiMediaAttachmentsLoader(
    private val projectId: UUID,
    private val rfiId: UUID,
    private val attachmentId: UUID,
    private val dao: RfiAttachmentDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RfiAttachmentListener>
) : ControllerBoundScreen<List<RfiAttachment>>() {
    override fun clear() {
        listenerWr.get()?.onRfiAttachmentsFetched(projectId)
    }

    override fun createController(): LoaderController {
        val data: QueryData<RfiAttachment> = dao.buildQueryDataForActiveMediaRfiAttachmentsIn(rfiId, attachmentId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<RfiAttachment>) {
        listenerWr.get()?.onRfiAttachmentsSynced(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable is dropped; only projectId reaches the listener.
        listenerWr.get()?.onRfiAttachmentsFailedToLoad(projectId)
    }
}
