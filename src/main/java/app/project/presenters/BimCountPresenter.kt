package app.project.presenters

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.BimDao
import rx.Scheduler

/**
 * This simple class is used to return a count of BIM models for a given project.
 */
class BimCountPresenter(private val dao: BimDao,
                        private val projectId: UUID,
                        private val loadOnScheduler: ExecutorScheduler,
                        private val observeOnScheduler: Scheduler,
                        private val eventBus: EventBus,
                        private val listenerWr: WeakReference<BimCountListener>)
: ControllerBoundScreen<Long?>() {

    override fun clear() {
        // A clear is reported as loading, so the listener shows progress until the next count or
        // error.
        listenerWr.get()?.onBimsLoading()
    }

    override fun createController(): LoaderController {
        // The query counts only active BIMs of this project; the listeners built from the same
        // datum tie reloads to this project's events.
        val datum = dao.buildQueryDatumForActiveBimsCountIn(projectId)
        val lazyQuery = QueryListenerFactory.createDatumQuery(datum)
        val listeners = QueryListenerFactory.createListeners(datum, projectId, eventBus)
        return LoaderFactory.createController(
                lazyQuery, this,
                listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * Forwards the loaded count to the listener.
     */
    fun notifyCount(count: Long) {
        // The listener is weakly held; once it is collected, counts are dropped silently.
        listenerWr.get()?.onBimCountChanged(count)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onBimsError(throwable)
    }

    /**
     * The loaded value arrives untyped and is unwrapped as a number.
     */
    override fun onNext(input: Long?) {
        // The cast throws if the loaded value is null or not a Number; only the long value is
        // passed on.
        notifyCount((input as Number).toLong())
    }
}
