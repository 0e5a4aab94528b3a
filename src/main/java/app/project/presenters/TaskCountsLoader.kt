/*
 * Computes counts of active tasks for the current user in a project, split by TeamType, and
 * reports them to a TaskCountsListener held by weak reference. createController wraps the counting
 * in a LazyQuerySource and groups four query metadata objects, one per DAO count used. It passes
 * the controller their listeners plus an ActiveProjectWatcher, together with the query, this
 * loader as receiver and the schedulers. Results, completion and errors then reach the listener
 * through onNext, onCompleted and onError.
 */
package app.project.presenters

import app.events.EventBus
import app.cydalio.view.TeamType
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource as BaseListener
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.query.QueryMetadataGroup
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.ActiveProjectWatcher
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.ProjectUser
import rx.Scheduler
import text.DayCountConverter
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID

class TaskCountsLoader(
        private val projectId: UUID,
        private val currentUserId: Long,
        private val projectDao: ProjectDao,
        private val projectUserDao: ProjectUserDao,
        private val taskDao: TaskDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<TaskCountsListener>
) : ControllerBoundScreen<Map<TeamType, Long>?>() {

    override fun onCompleted() {
        listenerWr.get()?.onLoadCompleted()
    }

    override fun createController(): LoaderController {
        // The block runs only when the query is evaluated. It yields null when no ProjectUser
        // exists for this project and user, and onNext turns that null into an empty map.
        val query = LazyQuerySource {
            val projectUser = projectUserDao.findById(ProjectUser.Id(projectId, currentUserId))
            // Without a stored verified-at threshold for the project,
            // DayCountConverter.defaultThreshold() is used as the cutoff.
            val threshold = projectDao.findVerifiedAtThresholdForProject(projectId)
                    ?: DayCountConverter.defaultThreshold()

            projectUser?.let { user ->
                hashMapOf<TeamType, Long>().apply {
                    // Each active team's count is keyed as RegularTeam. NoTeam, PersonalTeam and
                    // AllTeams are then added, so three teams yield six entries.
                    putAll(taskDao.findActiveFatTasksCountInProjectByActiveTeams(
                            user, threshold
                    ).mapKeys { entry -> TeamType.RegularTeam(entry.key) })
                    put(TeamType.NoTeam, taskDao.findActiveFatTasksCountInProject(user, threshold))
                    put(TeamType.PersonalTeam, taskDao.findActiveFatTasksCountForUserInProject(user.projectId, user.userId, threshold))
                    // AllTeams holds the count of tasks the user watches, taken from its own query
                    // rather than summed from the other entries.
                    put(TeamType.AllTeams, taskDao.findActiveWatchedTasksCountForUserInProject(user.projectId, user.userId, threshold))
                }
            }
        }

        val metaDataPackages = QueryMetadataGroup.of(
                taskDao.buildQueryMetadataForActiveFatTasksCountInProjectByActiveTeams(),
                taskDao.buildQueryMetadataForActiveFatTasksCountInProject(),
                taskDao.buildQueryMetadataForActiveFatTasksCountForUserInProject(),
                taskDao.buildQueryMetadataForActiveWatchedTasksCountForUserInProject())
        return LinkedList<BaseListener>().apply {
            add(ActiveProjectWatcher(eventBus, projectId))
            addAll(QueryListenerFactory.buildAllListeners(metaDataPackages, projectId, eventBus))
        }.let {
            LoaderFactory.createController(query, this, it, loadOnScheduler, observeOnScheduler)
        }
    }

    override fun onNext(data: Map<TeamType, Long>?) {
        // A null result is delivered as an empty map, so the listener never receives null.
        listenerWr.get()?.onTaskCountsLoaded(data.orEmpty())
    }

    override fun onError(error: Throwable) {
        listenerWr.get()?.onTaskCountsFailed(projectId)
    }
}
