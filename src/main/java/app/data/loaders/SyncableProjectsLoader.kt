/*
 * Loads all syncable projects with their statuses and hands the list to a weakly held listener.
 * createController builds the query with the DAO and wraps it as a list query for LoaderFactory.
 * It passes a single source-tables listener instead of the buildListeners result that the other
 * loaders in this package use. Loading runs on loadOnScheduler and results arrive on
 * observeOnScheduler.
 */
package app.data.loaders

import app.callbacks.ProjectListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.lib.SyncableProjectWithStatuses
import rx.Scheduler
import java.lang.ref.WeakReference

class SyncableProjectsLoader(
        private val dao: SyncableProjectDao,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val eventBus: EventBus,
        private val listenerWr: WeakReference<ProjectListener>
) : ControllerBoundScreen<List<SyncableProjectWithStatuses>>() {

    override fun clear() {
        // clear maps to onCancel on the listener, and does nothing if the listener is gone.
        listenerWr.get()?.onCancel()
    }

    override fun createController(): LoaderController {

        val query = dao.buildQueryDataForSyncableProjectsWithStatuses()

        return LoaderFactory.createController(
                QueryListenerFactory.createListQuery(query),
                this,
                listOf(QueryListenerFactory.createSourceTablesListener(query, null, eventBus)),
                loadOnScheduler,
                observeOnScheduler)
    }

    override fun onNext(t: List<SyncableProjectWithStatuses>) {
        listenerWr.get()?.onProjectsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // Errors pass unchanged to the listener's onError.
        listenerWr.get()?.onError(throwable)
    }

}
