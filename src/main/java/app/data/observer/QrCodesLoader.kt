package app.data.observer

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.BelmeTiaCodesDao
import net.cydalio.models.BelmeTia
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Streams the project's active QR links to a weakly held listener, reloading on changes.
 */
class QrCodesLoader(
    private val projectId: UUID,
    private val belmeTiaCodesDao: BelmeTiaCodesDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<out Listener>
) : ControllerBoundScreen<List<BelmeTia>>() {

    interface Listener {
        fun onQrCodesLoaded(qrCodes: List<BelmeTia>)
    }

    override fun createController(): LoaderController {
        val data = belmeTiaCodesDao.buildQueryDataForActiveQrLinks(projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<BelmeTia>) {
        listenerWr.get()?.onQrCodesLoaded(t)
    }
}
