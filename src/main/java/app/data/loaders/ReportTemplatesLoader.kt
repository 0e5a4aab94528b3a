/*
 * Loads the active report templates of a project and passes the list to a weakly held
 * ReportTemplateListener. One QueryData object feeds both the list query and the event-bus
 * listeners built for projectId, and this object is handed to the controller as the receiver of
 * onNext and onError. Each callback reaches the listener only if the WeakReference still holds it,
 * so a collected listener gets no call.
 */
package app.data.loaders

import app.callbacks.ReportTemplateListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.ReportTemplate
import rx.Scheduler

class ReportTemplatesLoader(
    private val projectId: UUID,
    private val reportTemplateDao: ReportTemplateDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<ReportTemplateListener>
) : ControllerBoundScreen<List<ReportTemplate>>() {
    override fun clear() {
        listenerWr.get()?.onReportTemplatePresentationStarted()
    }

    override fun createController(): LoaderController {
        // Built once per createController call and shared by the query and its listeners, so both
        // refer to the same projectId.
        val data: QueryData<ReportTemplate> = reportTemplateDao.buildQueryDataForActiveReportTemplatesIn(projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<ReportTemplate>) {
        listenerWr.get()?.onReportTemplatePresentationDidChange(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onReportTemplatePresentationFailed(throwable)
    }
}
