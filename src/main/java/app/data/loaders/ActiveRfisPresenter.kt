/*
 * Loads the active RFIs of one project as seen by one user, and passes each result, the completion
 * and any error to a listener. The listener is held through a weak reference, so the presenter
 * never keeps it alive, and each callback is skipped once it has been collected.
 */
package app.data.loaders

import app.callbacks.FatRfiListListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiDao
import net.cydalio.models.lib.FatRfi
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class ActiveRfisPresenter(private val projectId: UUID, private val currentUserId: Long, private val rfiDao: RfiDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatRfiListListener>) : ControllerBoundScreen<List<FatRfi>>() {
    override fun onCompleted() {
        listenerWr.get()?.onRfisLoadCompleted()
    }

    override fun createController(): LoaderController {
        // One data object feeds both the list query and the change listeners, so the rows loaded
        // and the changes watched come from the same query definition.
        val data = rfiDao.buildQueryDataForActiveFatRfisIn(projectId, currentUserId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(obj: List<FatRfi>) {
        listenerWr.get()?.onFatRfisLoaded(obj)
    }

    override fun onError(throwable: Throwable) {
        // The listener learns of a failure only through the project id; the throwable goes no
        // further.
        listenerWr.get()?.onFatRfisFetched(projectId)
    }
}
