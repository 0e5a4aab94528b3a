package app.data.loaders

import app.callbacks.SubmittalIdsListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SubmittalDao
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads ids of the submittals the given user watches within one project.
 */
class SubmittalWatchIdsLoader(

    private val submittalsDao: SubmittalDao,
    private val projectId: UUID,
    private val currentUserId: Long,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SubmittalIdsListener>

) : ControllerBoundScreen<List<UUID>>() {

    /**
     * Clearing signals cancellation here, unlike the RFI watch loader, which signals completion.
     */
    override fun clear() {
        listenerWr.get()?.onCancel()
    }

    override fun createController(): LoaderController {

        val query = submittalsDao.buildQueryDataForIdsOfSubmittalsWatchedByUser(
            projectId,
            currentUserId
        )

        // Reloads are driven by listeners built from this query, scoped to the project id.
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

    override fun onNext(t: List<UUID>) {
        listenerWr.get()?.onSubmittalIdsLoaded(t)
    }

    /**
     * The throwable is dropped; the listener is only told project submittals were fetched.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectSubmittalsFetched(projectId)
    }
}
