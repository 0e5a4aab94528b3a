/*
 * Loads the active template checklists of one project and reports to a listener that is held only
 * weakly. createController builds one query for the project and uses it for both the list query
 * and a reload trigger tied to the event bus. The loader runs on loadOnScheduler and delivers on
 * observeOnScheduler. Results, errors and clears reach the listener only if it has not been
 * collected.
 */
package app.checklist

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.models.TemplateChecklist
import rx.Scheduler
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID

class ChecklistsQueryLoader(private val projectId: UUID,
                            private val templateChecklistDao: TemplateChecklistDao,
                            private val eventBus: EventBus,
                            private val loadOnScheduler: ExecutorScheduler,
                            private val observeOnScheduler: Scheduler,
                            private val listenerWr: WeakReference<ChecklistListView>): ControllerBoundScreen<List<TemplateChecklist>>() {
    /**
     * Clearing is reported to the listener as a load start for the project.
     */
    override fun clear() {
        listenerWr.get()?.onLoadStarted(projectId)
    }
    override fun createController(): LoaderController {
        val queryData = templateChecklistDao.buildQueryDataForActiveTemplateChecklistsIn(projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(queryData),
            this,
            QueryListenerFactory.createReloadTrigger(queryData, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<TemplateChecklist>) {
        listenerWr.get()?.onChecklistsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onLoadError(projectId)
    }
}
