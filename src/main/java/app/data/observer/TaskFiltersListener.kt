package app.data.observer

import net.cydalio.models.TaskFilters

/**
 * Receives the task filters to show; null means no filter is set.
 */
interface TaskFiltersListener {
    fun showTaskFilters(taskFilters: TaskFilters?)
}
