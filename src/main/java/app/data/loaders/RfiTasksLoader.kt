/*
 * Loads the active RFI tasks of one RFI in a project and delivers them to a weakly held
 * RfiTaskListener. The same QueryData, built from projectId and rfiId, serves as the list query
 * and as the source of the event-bus listeners. This object is given to the controller to receive
 * results. Each callback checks the WeakReference first, so nothing is called after the listener
 * is collected.
 */
package app.data.loaders

import app.callbacks.RfiTaskListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiTaskDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiTask
import rx.Scheduler

class RfiTasksLoader(
    private val projectId: UUID,
    private val rfiId: UUID,
    private val rfiTaskDao: RfiTaskDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RfiTaskListener>
) : ControllerBoundScreen<List<RfiTask>>() {
    override fun clear() {
        listenerWr.get()?.onRfiTasksFetched(projectId)
    }

    override fun createController(): LoaderController {
        val data: QueryData<RfiTask> = rfiTaskDao.buildQueryDataForActiveRfiTasksIn(projectId, rfiId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<RfiTask>) {
        listenerWr.get()?.onRfiTasksSynced(t)
    }

    override fun onError(throwable: Throwable) {
        // Failures reach the listener only as projectId; the throwable is not forwarded.
        listenerWr.get()?.onRfiTasksFailedToSync(projectId)
    }
}
