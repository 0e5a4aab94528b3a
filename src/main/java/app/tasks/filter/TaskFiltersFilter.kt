/*
 * Applies a TaskFilters to list items: a task passes only if it meets the task type, team and time
 * checks together. evaluate reads the current filters and watched ids from suppliers on each call,
 * so changes take effect without recreating the filter. Each private matcher treats a missing or
 * empty setting as a pass. The time check picks one date field of the task and a predicate object
 * to test it with.
 */
package app.tasks.filter

import adapter.AdapterItem
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.Task
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy
import net.cydalio.models.lib.FatTask
import org.joda.time.DateTime
import java.util.UUID

class TaskFiltersFilter(
    private val taskFiltersProvider: ValueSupplier<TaskFilters?>,
    private val watchedTasksIdsProvider: ValueSupplier<Set<UUID>>,
    private val currentUserId: Long,
    private val includeNonTaskItem: Boolean = true
) : Filter {
    override val isEnabled: Boolean = true

    /**
     * Routes the chosen date field of the task into the predicate; the when is exhaustive, so a
     * new TimeFilterBy value must be handled here.
     */
    private fun matchesTimeField(
        timeFilterBy: TimeFilterBy,
        task: Task,
        predicate: (DateTime?) -> Boolean
    ): Boolean {
        return when (timeFilterBy) {
            TimeFilterBy.LastModified -> predicate.invoke(task.deviceUpdatedAt)
            TimeFilterBy.StartDate -> predicate.invoke(task.startAt)
            TimeFilterBy.EndDate -> predicate.invoke(task.endAt)
        }
    }

    private fun matchesTeam(task: Task, selectedTeams: Set<UUID>): Boolean {
        // An empty selection means no team restriction, so every task passes.
        return if (selectedTeams.isNotEmpty()) {
            selectedTeams.contains(task.teamId)
        } else {
            true
        }
    }

    private fun matchesTimeFilter(task: Task, taskFilters: TaskFilters): Boolean {
        val predicate = taskFilters.timeFilter
        val timeFilterBy = taskFilters.timeFilterBy

        // Both settings are needed; if either one is null, the time check passes.
        return if (predicate != null && timeFilterBy != null) {
            when (predicate) {
                TimeFilter.All -> true
                TimeFilter.ThisMonth -> matchesTimeField(timeFilterBy, task, ThisMonthPredicate)
                TimeFilter.ThisWeek -> matchesTimeField(timeFilterBy, task, ThisWeekPredicate)
                TimeFilter.Today -> matchesTimeField(timeFilterBy, task, TodayPredicate)
                TimeFilter.Custom -> matchesTimeField(
                    timeFilterBy,
                    task,
                    CustomRangePredicate(taskFilters)
                )
            }
        } else {
            true
        }
    }

    private fun matchesTaskType(task: Task, taskType: TaskTypeFilter): Boolean = when (taskType) {
        TaskTypeFilter.AllTasks -> true
        TaskTypeFilter.MyTasks -> task.ownerUserId == currentUserId
        TaskTypeFilter.WatchedTasks -> watchedTasksIdsProvider.getValue().contains(task.id)
    }

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        // With no filters set, every item passes, including non-task items.
        val taskFilters = taskFiltersProvider.getValue() ?: return Filter.Result.YES

        return when (val item = adapterItem.getItem()) {
            is FatTask -> {
                val task = item.task

                val matchesTimeFilter = matchesTimeFilter(task, taskFilters)
                val matchesTeam = matchesTeam(task, taskFilters.categories)
                val matchesTaskType = matchesTaskType(task, taskFilters.taskType)
                // All three checks are computed before they are combined, so WatchedTasks still
                // reads its supplier even when the team check has already failed.
                Filter.Result.of(matchesTaskType and matchesTeam and matchesTimeFilter)
            }

            else -> {
                // Non-task items defer to other filters when includeNonTaskItem is true, which is
                // its default, and are rejected otherwise.
                if (includeNonTaskItem) {
                    Filter.Result.NOT_APPLICABLE
                } else {
                    Filter.Result.NO
                }
            }
        }
    }
}
