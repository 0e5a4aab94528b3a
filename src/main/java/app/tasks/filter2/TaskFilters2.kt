/*
 * Holds one snapshot of the task list filters: which task type is shown, how tasks are grouped,
 * the time range and the category selection.
 */
package app.tasks.filter2

import app.category.filter.CategoryFilter
import app.taskfilter.TasksTimeFilter
import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupBy
import net.cydalio.app.features.user.project.tasks.list.view.filter.taskType.TaskType

data class TaskFilters2(
    val taskType: TaskType,
    val groupBy: GroupBy,
    val timeFilter: TasksTimeFilter,
    val categoryFilter: CategoryFilter,
)
