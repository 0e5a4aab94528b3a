/*
 * Loads the project's active task statuses and hands them to a TaskStatusView held by
 * WeakReference. createController wraps the DAO's query in a new QueryData, so the list query and
 * the reload trigger both work with mapped TaskStatus values. On error the view is asked to load
 * the project instead of being shown the throwable.
 */
package app.tasks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import app.task.view.TaskStatusView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.lib.StatusInfo
import net.cydalio.models.lib.Statuses
import net.cydalio.models.lib.TaskStatus
import rx.Scheduler

class StatusLoader(
        private val projectId: UUID,
        private val statusDao: StatusDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<TaskStatusView>
)   : ControllerBoundScreen<List<TaskStatus>>() {

    override fun clear() {
        listenerWr.get()?.clearStatuses()
    }

    override fun createController(): LoaderController {
        val queryDatum = statusDao.buildQueryDatumForActiveStatusesIn(projectId)
        // Copies sourceTables and isUserRoleDependent unchanged, so only the query result differs
        // from the DAO's datum.
        val queryData =
                QueryData(
                        queryDatum.sourceTables,
                        queryDatum.isUserRoleDependent
                        ) {
                            // The !! throws if the DAO query returns null. NotAllowed falls back
                            // to the generated old statuses, while Allowed maps each entry to a
                            // NewStatus built from StatusInfo.
                            when (val result = queryDatum.query.invoke()!!) {
                                Statuses.NotAllowed -> TaskStatus.generateOldStatuses()
                                is Statuses.Allowed -> result.statuses.map { TaskStatus.NewStatus(StatusInfo.from(it)) }
                            }
                        }
        return LoaderFactory.createController(
                QueryListenerFactory.createListQuery(queryData),
                this,
                QueryListenerFactory.createReloadTrigger(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<TaskStatus>) {
        listenerWr.get()?.setTaskStatuses(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable itself is not passed on, and only the project id reaches the view.
        listenerWr.get()?.loadProject(projectId)
    }
}
