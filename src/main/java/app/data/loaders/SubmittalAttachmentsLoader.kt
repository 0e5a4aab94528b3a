package app.data.loaders

import app.callbacks.SubmittalAttachmentListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SubmittalAttachmentDao
import net.cydalio.models.SubmittalAttachment
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads active attachments of one submittal in a project and pushes each result list to a weakly
 * held listener.
 */
class SubmittalAttachmentsLoader(
    private val projectId: UUID,
    private val submittalId: UUID,
    private val submittalAttachmentDao: SubmittalAttachmentDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SubmittalAttachmentListener>
) : ControllerBoundScreen<List<SubmittalAttachment>>() {

    /**
     * Clearing reports completion, not cancellation, to the listener.
     */
    override fun clear() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {

        val query = submittalAttachmentDao.buildQueryDataForActiveSubmittalAttachmentsIn(
            projectId,
            submittalId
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

    override fun onNext(t: List<SubmittalAttachment>) {
        listenerWr.get()
            ?.onSubmittalAttachmentsLoaded(t)
    }

    /**
     * Errors are not passed on; the listener is told attachments were fetched for the project
     * instead, so the throwable is dropped.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onSubmittalAttachmentsFetched(projectId)
    }

}
