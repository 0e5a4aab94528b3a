/*
 * Merges the latest project user, active team list and saved task filters into one filter state
 * and sends it, with the user's role, to the task list view. Each listener callback only puts its
 * value into a one-slot replay flow. The init block combines the three flows and collects the
 * result on the IO dispatcher. Nothing reaches the view until every callback has fired at least
 * once; after that, any new value sends the pair again.
 */
package app.project.presenters2

import app.coroutines.DispatcherProvider
import app.data.observer.TaskFiltersListener
import app.project.presenters.ActiveTeamsListener
import app.projectuser.UserActionListener
import app.tasks.filter2.TaskFilters2
import app.tasks.filter2.createDefaultState
import app.tasks.filter2.toCategories
import app.tasks.filter2.toState
import app.tasks.ui.TaskListView
import app.tasks.ui.TaskPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import net.cydalio.collections.SortedStore
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskFilters
import net.cydalio.models.Team

class ProjectFilterPresenter(
    fwDispatchers: DispatcherProvider,
    view: TaskListView
) : TaskPresenter(view),
    TaskFiltersListener, UserActionListener, ActiveTeamsListener {
    /**
     * A replay of one with DROP_OLDEST keeps only the newest value, so tryEmit never suspends or
     * fails, and a collector that starts late still receives that value.
     */
    private val sortedTeamsFlow = MutableSharedFlow<SortedStore<Team>>(
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Nullable on purpose: null means there are no saved filters, and computeState then builds the
     * default state from the team categories.
     */
    private val filtersFlow = MutableSharedFlow<TaskFilters?>(
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val projectUserFlow = MutableSharedFlow<ProjectUser>(
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private fun computeStateFromTeams(teams: SortedStore<Team>): TaskFilters2 {
        return createDefaultState(teams.toCategories())
    }

    private fun computeState(
        teams: SortedStore<Team>,
        taskFilters: TaskFilters?
    ): TaskFilters2 {
        return if (taskFilters == null) {
            computeStateFromTeams(teams)
        } else {
            taskFilters.toState(teams.toCategories())
        }
    }

    override fun showTaskFilters(taskFilters: TaskFilters?) {
        filtersFlow.tryEmit(taskFilters)
    }

    override fun onActiveTeamsLoaded(sortedActiveTeams: SortedStore<Team>) {
        sortedTeamsFlow.tryEmit(sortedActiveTeams)
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        projectUserFlow.tryEmit(projectUser)
    }

    init {
        // combine waits for one value from each flow. For example, if filters and then teams
        // arrive with no project user yet, nothing is emitted.
        val flow = combine(
            projectUserFlow, sortedTeamsFlow, filtersFlow
        ) { projectUser: ProjectUser, teams: SortedStore<Team>, filters: TaskFilters? ->
            Pair(computeState(teams, filters), projectUser.role)
        }
        // applyTaskFilters is called on this IO coroutine, not on the thread that delivered the
        // update.
        CoroutineScope(fwDispatchers.io()).launch {
            flow.collect {
                    (first, second) -> view.applyTaskFilters(first, second) }
        }
    }
}
