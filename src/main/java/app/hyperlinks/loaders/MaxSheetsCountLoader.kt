/*
 * Loads a project's maximum fresh-sheets count through a single-value query and reports it to a
 * weakly held ProjectListener. createController builds the query from projectDao, pairs it with
 * event listeners made from the same query data and projectId, and hands both to LoaderFactory
 * with this object as listener. Results arrive on observeOnScheduler. Errors become
 * onProjectLoadFailed, clearing becomes onProjectRefreshed, and a collected listener is skipped.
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
import net.cydalio.db.daos.ProjectDao
import rx.Scheduler

class MaxSheetsCountLoader(private val projectId: UUID,
                           private val projectDao: ProjectDao,
                           private val eventBus: EventBus,
                           private val loadOnScheduler: ExecutorScheduler,
                           private val observeOnScheduler: Scheduler,
                           private val listenerWr: WeakReference<ProjectListener>) : ControllerBoundScreen<Int?>() {

    override fun clear() {
        listenerWr.get()?.onProjectRefreshed(projectId)
    }

    override fun createController(): LoaderController {
        val queryData = projectDao.buildQueryDatumForMaxFreshSheetsCountFor(projectId)
        val query = QueryListenerFactory.createDatumQuery(queryData)
        return LoaderFactory.createController(
                dataLoader = query,
                loaderListener = this,
                eventListeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus),
                subscribeOnScheduler = loadOnScheduler,
                observeOnScheduler = observeOnScheduler)
    }

    override fun onNext(max: Int?) {
        // A null count is passed through unchanged, so the listener must accept null.
        listenerWr.get()?.onMaxSheetsCountLoaded(max)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectLoadFailed(projectId)
    }
}
