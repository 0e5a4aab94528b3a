package app.data.observer

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.TaskFilters
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the current user's saved task filters for a project; null when none are saved.
 */
class TaskFiltersLoader(
    private val projectId: UUID,
    private val currentUserId: Long,
    private val daos: DaosProvider,
    private val logger: EventBus,
    private val queryExecutor: ExecutorScheduler,
    private val resultScheduler: Scheduler,
    private val listenerWr: WeakReference<out TaskFiltersListener>
) : ControllerBoundScreen<TaskFilters?>() {

    override fun createController(): LoaderController {
        val datum = daos.taskFiltersDao.buildQueryDatum(currentUserId, projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, logger),
            queryExecutor,
            resultScheduler
        )
    }

    override fun onNext(t: TaskFilters?) {
        listenerWr.get()?.showTaskFilters(t)
    }
}
