/*
 * Loads the active statuses for one user in a project and passes them to a TaskStatusPresenter
 * held by WeakReference. createController rewraps the DAO's query so that results arrive as
 * TaskStatus values, and the same query data drives the list query and the reload trigger. On
 * error the presenter is asked to request the project.
 */
package app.tasks.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import app.task.view.TaskStatusPresenter
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.lib.StatusInfo
import net.cydalio.models.lib.Statuses
import net.cydalio.models.lib.TaskStatus
import rx.Scheduler

class UserStatusLoader(
        private val projectId: UUID,
        private val userId: Long,
        private val statusDao: StatusDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<TaskStatusPresenter>
)   : ControllerBoundScreen<List<TaskStatus>>() {

    override fun clear() {
        // clear asks the presenter to refresh instead of emptying its statuses.
        listenerWr.get()?.refresh()
    }

    override fun createController(): LoaderController {
        // The DAO query is keyed by both the project and the user id.
        val queryDatum = statusDao.buildQueryDatumForActiveStatusesInProjectForUser(projectId, userId)
        val queryData =
                QueryData(
                        queryDatum.sourceTables,
                        queryDatum.isUserRoleDependent
                ) {
                    // The !! throws if the query returns null. NotAllowed falls back to the
                    // generated old statuses, and Allowed maps each entry to a NewStatus.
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
        // Only the project id reaches the presenter, and the throwable is dropped.
        listenerWr.get()?.requestProject(projectId)
    }
}
