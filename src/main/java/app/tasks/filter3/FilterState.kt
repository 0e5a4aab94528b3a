/*
 * Sealed set of states for the task filter screens: a Loading object plus one data class per
 * filter kind. Every field except searchManager has a default, so most states can be built empty.
 * Because the interface is sealed, a when over FilterState can be exhaustive.
 */
package app.tasks.filter3

import androidx.compose.ui.state.ToggleableState
import app.category.filter.Category
import app.search.state.SearchBarController
import app.tasks.filter4.TaskTypeFilter2
import app.taskfilter.TasksTimeFilter
import datefilter.DateFilter
import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupBy
import net.cydalio.app.features.user.project.tasks.list.view.filter.taskType.TaskType
import java.util.UUID

sealed interface FilterState {

    data object Loading : FilterState

    data class TypeFilterState(
        val isResetEnabled: Boolean = false,
        val taskTypes: List<TaskType> = emptyList(),
        val filteredTasksCount: Int = 0,
        val typeFilter: TaskTypeFilter2 = TaskTypeFilter2()
    ) : FilterState

    data class CategoryFilterState(
        val selectAllState: ToggleableState = ToggleableState.Off,
        val displayedCategories: List<Category> = emptyList(),
        val selectedIds: Set<UUID?> = emptySet(),
        val searchManager: SearchBarController,
    ) : FilterState

    data class TimeFilterState(
        val tasksTimeFilter: TasksTimeFilter = TasksTimeFilter.createDefault(),
        var enableApply: Boolean = false
    ) : FilterState

    data class GroupPickerState(
        val groupBy: GroupBy = GroupBy.getDefault()
    ) : FilterState

    data class DatePickerState(
        val dateFilter: DateFilter = DateFilter()
    ) : FilterState
}
