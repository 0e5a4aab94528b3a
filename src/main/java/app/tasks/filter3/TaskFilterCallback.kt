/*
 * Lets the filter store ask for a task count and hand over the final filters.
 */
package app.tasks.filter3

import app.tasks.filter2.TaskFilters2

interface TaskFilterCallback {
    fun countTasks(taskFilters: TaskFilters2): Int
    fun onFiltersApplied(taskFilters: TaskFilters2)
}
