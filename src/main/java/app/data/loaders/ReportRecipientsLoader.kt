/*
 * Loads the recipients text of one report template in a project and delivers it to a weakly held
 * RecipientsListener. createController builds a single QueryDatum and uses it both for the datum
 * query and for the event-bus listeners, so the loaded value and the change watching come from the
 * same query. Results, failures and clearing are forwarded only while the listener is still
 * reachable.
 */
package app.data.loaders

import app.callbacks.RecipientsListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.lib.QueryDatum
import rx.Scheduler

class ReportRecipientsLoader(
    private val projectId: UUID,
    private val reportTemplateId: UUID,
    private val reportTemplateDao: ReportTemplateDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<RecipientsListener>
) : ControllerBoundScreen<String?>() {
    override fun clear() {
        listenerWr.get()?.onRecipientsCancelled()
    }

    override fun createController(): LoaderController {
        val datum: QueryDatum<String> = reportTemplateDao.buildQueryDataForRecipientsIn(projectId, reportTemplateId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: String?) {
        // A null result is sent as an empty string, so the listener never receives null.
        listenerWr.get()?.onRecipientsDataScanningDidChange(t ?: "")
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onRecipientsFailed(throwable)
    }
}
