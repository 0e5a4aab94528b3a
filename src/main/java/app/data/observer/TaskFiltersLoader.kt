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
 * Loads the stored task filters of the user in the project, reloads them when their rows change,
 * and hands each result (null when none are stored) to a listener held only weakly.
 */
class TaskFiltersLoader(
    private val projectId: UUID,
    private val userId: Long,
    private val daos: DaosProvider,
    private val logger: EventBus,
    private val queryExecutor: ExecutorScheduler,
    private val resultScheduler: Scheduler,
    private val listenerWr: WeakReference<out TaskFiltersListener>
) : ControllerBoundScreen<TaskFilters?>() {

    override fun createController(): LoaderController {
        val metadata = daos.taskFiltersDao.buildQueryDatum(userId, projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(metadata),
            this,
            QueryListenerFactory.buildAllListeners(metadata, projectId, logger),
            queryExecutor,
            resultScheduler
        )
    }

    override fun onNext(data: TaskFilters?) {
        listenerWr.get()?.showTaskFilters(data)
    }
}
