/*
 * Loads the active RFIs for one task in a project and delivers them to a weakly held RfiListener.
 * createController builds a single QueryData keyed by projectId and taskId, runs it as a list
 * query and registers event-bus listeners from the same data, passing this object as the receiver
 * of results. Every callback is skipped once the listener has been garbage collected, since each
 * one goes through listenerWr.get().
 */
package app.data.loaders

import app.callbacks.RfiListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.Rfi
import rx.Scheduler

class RfiLoader(
    private val projectId: UUID,
    private val taskId: UUID,
    private val rfiDao: RfiDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RfiListener>
) : ControllerBoundScreen<List<Rfi>>() {
    override fun clear() {
        listenerWr.get()?.onRfisPresentationStarted()
    }

    override fun createController(): LoaderController {
        val data: QueryData<Rfi> = rfiDao.buildQueryDataForActiveRfisInTasks(projectId, taskId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<Rfi>) {
        listenerWr.get()?.onRfisPresentationDidEnd(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onRfisPresentationFailed(throwable)
    }
}
