/*
 * Loads one fat RFI for the current user and hands it to a weakly held listener. The DAO builds
 * datum data from the RFI id and the user id. LoaderFactory then combines a single-item query and
 * project-scoped change listeners into a controller that reports back through onNext and onError.
 */
package app.data.loaders

import app.callbacks.FatRfiListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiDao
import net.cydalio.models.lib.FatRfi
import rx.Scheduler

class RfiLoader2 (private val rfiId: UUID,
                  private val projectId: UUID,
                  private val currentUserId: Long,
                  private val rfiDao: RfiDao,
                  private val eventBus: EventBus,
                  private val loadOnScheduler: ExecutorScheduler,
                  private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FatRfiListener>)
    : ControllerBoundScreen<FatRfi?>() {

    override fun clear() {
        listenerRef.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val data = rfiDao.buildQueryDatumForFatRfi(rfiId, currentUserId)
        val query = QueryListenerFactory.createDatumQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<FatRfi?>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * A null RFI is reported through onCancel, while clear reports onComplete, so the listener can
     * tell an empty result from teardown.
     */
    override fun onNext(rfi: FatRfi?) {
        if (rfi == null) {
            listenerRef.get()?.onCancel()
        } else {
            listenerRef.get()?.onFatRfiSelected(rfi)
        }
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onError(throwable)
    }
}
