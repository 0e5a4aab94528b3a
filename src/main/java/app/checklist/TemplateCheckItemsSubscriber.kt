/*
 * Loads the active check items of one template checklist and forwards the results to a weakly held
 * listener. The controller it creates runs the list query on the load scheduler and delivers
 * results on the observe scheduler. Its listeners are built from the same query data, project id
 * and event bus. Results arrive in onNext or onError, and onRetryClick relays a retry request.
 */
package app.checklist

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.models.TemplateCheckItem
import rx.Scheduler

class TemplateCheckItemsSubscriber(
    private val projectId: UUID,
    private val templateChecklistId: UUID,
    private val templateCheckItemDao: TemplateCheckItemDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<TemplateCheckItemsListener>
) : ControllerBoundScreen<List<TemplateCheckItem>>() {
    override fun createController(): LoaderController {
        val queryData = templateCheckItemDao.buildQueryDataForActiveTemplateCheckItemsIn(templateChecklistId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(queryData),
            this,
            QueryListenerFactory.createListeners(queryData, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<TemplateCheckItem>) {
        // If the listener has been collected, get() returns null and the result is ignored.
        listenerWr.get()?.onItemsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable itself is not passed on, so the listener only learns which project and
        // checklist failed.
        listenerWr.get()?.onLoadFailed(projectId, templateChecklistId)
    }

    fun onRetryClick() {
        listenerWr.get()?.onRetry(projectId, templateChecklistId)
    }
}
