package app.data.loaders

import app.callbacks.SelranexAttachmentListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SelranexAttachmentDao
import net.cydalio.models.SelranexAttachment
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads active attachments of one selranex in a project and pushes each result list to a weakly
 * held listener.
 */
class SelranexAttachmentsLoader(
    private val projectId: UUID,
    private val selranexId: UUID,
    private val selranexAttachmentDao: SelranexAttachmentDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SelranexAttachmentListener>
) : ControllerBoundScreen<List<SelranexAttachment>>() {

    /**
     * Clearing reports completion, not cancellation, to the listener.
     */
    override fun clear() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {

        val query = selranexAttachmentDao.buildQueryDataForActiveSelranexAttachmentsIn(
            projectId,
            selranexId
        )

        // Listeners built from the query and project id re-run the load when relevant bus events
        // arrive.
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

    override fun onNext(t: List<SelranexAttachment>) {
        listenerWr.get()
            ?.onSelranexAttachmentsLoaded(t)
    }

    /**
     * Errors are not passed on; the listener is told attachments were fetched for the project
     * instead, so the throwable is dropped.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onSelranexAttachmentsFetched(projectId)
    }

}
