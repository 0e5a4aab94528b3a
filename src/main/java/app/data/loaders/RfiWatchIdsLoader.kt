/*
 * Loads the ids of the RFIs in a project that the DAO query ties to currentUserId, and hands them
 * to a weakly held listener. createController builds the query from projectId and currentUserId
 * and wraps it as a list query for LoaderFactory. Listeners built from the query, projectId and
 * eventBus go with it. Loading uses loadOnScheduler and delivery uses observeOnScheduler.
 */
package app.data.loaders

import app.callbacks.RfiIdsListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiDao
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RfiWatchIdsLoader(

    private val projectId: UUID,
    private val currentUserId: Long,
    private val rfiDao: RfiDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RfiIdsListener>

) : ControllerBoundScreen<List<UUID>>() {

    override fun clear() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {

        val query = rfiDao.buildQueryDataForIdsOfRfisWatchedByUser(
            projectId,
            currentUserId
        )

        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(query),
            this,
            QueryListenerFactory.buildListeners(query, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<UUID>) {
        // An empty list is passed on like any other result.
        listenerWr.get()?.onRfiIdsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // On error the listener gets onProjectRfisFetched(projectId), and the throwable goes no
        // further than this method.
        listenerWr.get()?.onProjectRfisFetched(projectId)
    }
}
