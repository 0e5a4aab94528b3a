/*
 * Holds one task filter selection: a task type plus group-by, time and category texts. Each text
 * starts as a default FilteredText.
 */
package app.tasks.filter4

import net.cydalio.app.features.user.project.tasks.list.view.filter.taskType.TaskType

data class TaskTypeFilter2(
    val taskType:              TaskType     = TaskType.AllTasks,
    val groupByFilteredText:   FilteredText = FilteredText(),
    val timeFilteredText:      FilteredText = FilteredText(),
    val categoryFilteredText:  FilteredText = FilteredText()
) {
    /**
     * Lists the same fields as the generated data-class toString, but under the label
     * TaskTypeFilter.
     */
    override fun toString(): String =
        "TaskTypeFilter(taskType=$taskType, groupByFilteredText=$groupByFilteredText, " +
            "timeFilteredText=$timeFilteredText, categoryFilteredText=$categoryFilteredText)"
}
