/*
 * Loads the active attachments of one RFI and passes them to a weakly held RfiAttachmentListener.
 * The query data is selected by rfiId alone, while the event-bus listeners are built with
 * projectId, so the query and the event scope use different keys. The controller receives this
 * object as its result target. clear, onNext and onError each reach the listener only while the
 * WeakReference still holds it.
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

class RfiAttachmentsLoader(
    private val projectId: UUID,
    private val rfiId: UUID,
    private val rfiAttachmentDao: RfiAttachmentDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RfiAttachmentListener>
) : ControllerBoundScreen<List<RfiAttachment>>() {
    override fun clear() {
        listenerWr.get()?.onRfiAttachmentsFetched(projectId)
    }

    override fun createController(): LoaderController {
        val data: QueryData<RfiAttachment> = rfiAttachmentDao.buildQueryDataForActiveRfiAttachmentsIn(rfiId)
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
        // Only projectId is forwarded; the throwable is not passed on.
        listenerWr.get()?.onRfiAttachmentsFailedToLoad(projectId)
    }
}
