/*
 * Builds a loader controller that queries a sheet's active markups for one user and passes each
 * result list, any failure and clearing to a weakly held MarkupListener. createController wires
 * the list query as data loader, this object as its listener, and event listeners built from the
 * same query data and projectId on the event bus. Loading subscribes on loadOnScheduler and
 * results are observed on observeOnScheduler. Each callback reads the weak reference first, so a
 * collected listener is skipped without error.
 */
package app.hyperlinks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.MarkupDao
import net.cydalio.models.Markup
import rx.Scheduler

/**
 * MarkupListLoader listens to database changes to the active markups on a given sheet and passes them to the listener.
 */
class MarkupListLoader(private val projectId: UUID,
                       private val sheetId: UUID,
                       private val userId: Long,
                       private val markupDao: MarkupDao,
                       private val eventBus: EventBus,
                       private val loadOnScheduler: ExecutorScheduler,
                       private val observeOnScheduler: Scheduler,
                       private val listenerWr: WeakReference<MarkupListener>) : ControllerBoundScreen<List<Markup>>() {

    override fun clear() {
        // Completion is reported with projectId, not sheetId.
        listenerWr.get()?.onMarkupsCompleted(projectId)
    }

    override fun createController(): LoaderController {
        // The query is scoped by sheetId and userId, while the event listeners below are scoped by
        // projectId.
        val queryData = markupDao.buildQueryDataForActiveMarkupsFor(sheetId, userId)
        val queryListener = QueryListenerFactory.createListQuery(queryData)

        return LoaderFactory.createController(
                dataLoader = queryListener,
                loaderListener = this,
                eventListeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus),
                subscribeOnScheduler = loadOnScheduler,
                observeOnScheduler = observeOnScheduler)
    }

    override fun onNext(t: List<Markup>) {
        listenerWr.get()?.onMarkupsReceived(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable is not passed on; only projectId reaches the listener.
        listenerWr.get()?.onMarkupsFailed(projectId)
    }
}
