/*
 * Loads the active submittals of one project for the current user and forwards each list, the
 * completion and any error to a weakly held listener. createController builds the query data once
 * and hands the query, this presenter, the listeners and both schedulers to LoaderFactory. The
 * other overrides only relay to the listener.
 */
package app.data.loaders

import app.callbacks.FatSubmittalsListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SubmittalDao
import net.cydalio.models.lib.FatSubmittal
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class ActiveSubmittalsPresenter(private val projectId: UUID, private val currentUserId: Long, private val submittalDao: SubmittalDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatSubmittalsListener>) : ControllerBoundScreen<List<FatSubmittal>>() {
    override fun onCompleted() {
        // WeakReference.get() returns null after the listener is collected, and then the safe call
        // does nothing.
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val data = submittalDao.buildQueryDataForActiveFatSubmittalsIn(projectId, currentUserId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(obj: List<FatSubmittal>) {
        listenerWr.get()?.onFatSubmittalsLoaded(obj)
    }

    override fun onError(throwable: Throwable) {
        // The listener gets the project id on failure; the throwable is dropped here.
        listenerWr.get()?.onFatSubmittalsFetched(projectId)
    }
}
