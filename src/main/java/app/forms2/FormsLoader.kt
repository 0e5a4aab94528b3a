/*
 * Loads the active, accessible forms with user and status info for one project and user through a
 * loader controller. The query is wrapped in a lazy source, so the visibility flag is read each
 * time the query runs. Query listeners are built from the query's metadata, the project, the event
 * bus and one extra event source. Results, errors and clears are passed on to a weakly held
 * listener. If that listener has been collected, the event is dropped.
 */
package app.forms2

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FormDao
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class FormsLoader(
    private val projectId: UUID,
    private val userId: Long,
    private val formDao: FormDao,
    private val eventBus: EventBus,
    private val extraEventListener: LoadEventSource,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val callbackWr: WeakReference<VisibilityProvider>,
    private val listenerWr: WeakReference<FormListListener>
) : ControllerBoundScreen<List<FormWithUserAndStatusInfo>>() {

    override fun createController(): LoaderController {
        val loaderQuery =
            LazyQuerySource {
                // Because this is read inside the lambda, it reflects visibility at query time. A
                // collected provider counts as not resumed.
                val isResumed = callbackWr.get()?.isResumed() ?: false

                formDao.findActiveAccessibleFormsWithUserAndStatusInfoIn(
                    projectId,
                    userId,
                    isResumed
                )
            }

        val loaderQueryMetaData =
            formDao.buildMetadataForFormsWithUserAndStatusInfoQuery()

        // The listeners come from the metadata of the same query, with the extra event source
        // added to them.
        val eventListeners =
            QueryFactory.buildListeners(
                queryMetadata = loaderQueryMetaData,
                projectId = projectId,
                eventBus = eventBus,
                extraListeners = listOf(extraEventListener)
            )

        // This screen is passed as the receiver of loader results, along with both schedulers.
        return LoaderFactory.createController(
            loaderQuery,
            this,
            eventListeners,
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onError(throwable: Throwable) {
        // If the listener has already been collected, the error is silently dropped.
        listenerWr.get()?.onLoadFailed(throwable)
    }

    override fun clear() {
        // Clearing is reported to the listener as the start of a new load.
        listenerWr.get()?.onLoadingStarted()
    }

    override fun onNext(t: List<FormWithUserAndStatusInfo>) {
        listenerWr.get()?.onFormsLoaded(t)
    }

    interface VisibilityProvider {
        fun isResumed(): Boolean
    }
}
