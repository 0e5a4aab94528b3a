/*
 * Counts pinned active tasks per plan for one project and reports them to a weakly held
 * TaskCountListener. createController builds a lazy query that picks one of four TaskDao counts
 * from the current filter mode. It also registers event sources so the loader controller reruns
 * that query when the project or the data behind any of the four queries changes. Results reach
 * the listener through onNext and failures through onError. If the listener has been collected,
 * both are dropped.
 */
package app.plan.listeners

import app.events.EventBus
import app.cydalio.view.TeamType
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource
import app.loader.LoaderController
import app.loader.LoaderFactory
import net.cydalio.db.daos.lib.QueryMetadata
import app.schedulers.ExecutorScheduler
import text.sevenDaysAgo
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.ui.lib.ActiveProjectWatcher
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.ProjectUser
import rx.Scheduler

/**
 * Both the listener and the filter provider are held weakly, so this loader never keeps them
 * alive. Every use re-reads the reference and tolerates null.
 */
class PinnedTaskCountLoader(
    private val projectId: UUID,
    private val currentUserId: Long,
    private val projectDao: ProjectDao,
    private val projectUserDao: ProjectUserDao,
    private val taskDao: TaskDao,
    private val eventBus: EventBus,
    private val extraEventListener: LoadEventSource,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<TaskCountListener>,
    private val callbackWr: WeakReference<FilterModeProvider>
) : ControllerBoundScreen<Map<UUID, Long>?>() {

    interface FilterModeProvider {
        val filterMode: TeamType?
    }

    /**
     * Forwards a reload request to the listener as a selection of this loader's projectId. Nothing
     * happens once the listener is gone.
     */
    fun onReloadRequested() {
        val listener = listenerWr.get()
        listener?.onProjectSelected(projectId)
    }

    override fun createController(): LoaderController {

        val querySource =
            LazyQuerySource {
                // The filter mode is read on each run of the query, not at construction, so a
                // changed filter applies on the next load. A collected provider yields a null
                // team.
                val callback = callbackWr.get()
                val team = callback?.filterMode
                val projectUser = projectUserDao.findById(ProjectUser.Id(projectId, currentUserId))
                // The project's threshold is used when it has one. Otherwise it falls back to
                // sevenDaysAgo().
                val pinnedVerifiedAtThreshold = projectDao.findVerifiedAtThresholdForProject(projectId) ?: sevenDaysAgo()
                if (projectUser != null) {
                    // A null team, or any TeamType not listed here, gives an empty map rather than
                    // null. AllTeams alone counts watched tasks instead of fat tasks.
                    when (team) {
                        TeamType.NoTeam -> taskDao.findPinnedActiveFatTasksCountInProjectByActivePlans(
                                projectUser, pinnedVerifiedAtThreshold)
                        TeamType.PersonalTeam -> taskDao.findPinnedActiveFatTasksCountForUserInProjectByActivePlans(
                                projectUser.projectId,
                                projectUser.userId,
                                pinnedVerifiedAtThreshold)
                        TeamType.AllTeams -> taskDao.findPinnedActiveWatchedTasksCountInProjectByActivePlans(
                                projectUser.projectId,
                                projectUser.userId,
                                pinnedVerifiedAtThreshold)
                        is TeamType.RegularTeam -> taskDao.findPinnedActiveFatTasksCountForTeamInProjectByActivePlans(
                                projectUser,
                                team.id,
                                pinnedVerifiedAtThreshold)

                        else -> emptyMap<UUID, Long>()
                    }
                } else {
                    // A missing project user yields null, which onNext turns into an empty map for
                    // the listener.
                    null
                }
            }
        // The metadata of all four queries is merged, so a change affecting any of them triggers a
        // reload, whichever mode is active now.
        val queryMetadata = QueryMetadata.merge(
                taskDao.buildQueryMetadataForPinnedActiveFatTasksCountInProjectByActivePlans(),
                taskDao.buildQueryMetadataForPinnedActiveFatTasksCountForUserInProjectByActivePlans(),
                taskDao.buildQueryMetadataForPinnedActiveFatTasksCountForTeamInProjectByActivePlans(),
                taskDao.buildQueryMetadataForPinnedActiveWatchedTasksCountInProjectByActivePlans())

        // Reload triggers, in order: the caller's extra source, changes to the active project, and
        // data changes matched by the merged query metadata.
        val listeners = LinkedList<LoadEventSource>()
        listeners.add(extraEventListener)
        listeners.add(ActiveProjectWatcher(eventBus, projectId))
        listeners.addAll(QueryListenerFactory.buildListeners(queryMetadata, projectId, eventBus))

        return LoaderFactory.createController(
                querySource,
                this,
                listeners,
                loadOnScheduler,
                observeOnScheduler)

    }


    override fun onNext(item: Map<UUID, Long>?) {
        val listener = listenerWr.get()
        listener?.onTaskCountsLoaded(item ?: emptyMap())
    }

    /**
     * The throwable is not passed on. The listener learns only which project failed.
     */
    override fun onError(throwable: Throwable) {
        val listener = listenerWr.get()
        listener?.onTaskCountsFailed(projectId)
    }
}
