package app.data.loaders

import app.callbacks.CountListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ReportTemplateNotificationDao
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Streams the notification count of each active report template of one project to a weakly held listener.
 */
class ReportNotificationLoader(
    private val projectId: UUID,
    private val notificationDao: ReportTemplateNotificationDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<out CountListener>
) : ControllerBoundScreen<Map<UUID, Long>?>() {

    override fun createController(): LoaderController {
        val query = notificationDao.buildQueryDatumForNotificationsCountByActiveReportTemplatesIn(projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(query),
            this,
            QueryListenerFactory.buildListeners(query, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: Map<UUID, Long>?) {
        listenerWr.get()?.onCountsLoaded(t.orEmpty().toMutableMap())
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onCountsLoadFailed(throwable)
    }
}
