/*
 * Callbacks for resetting or changing a task list's date filter.
 */
package app.tasks.filter3

import datefilter.DateFilter

interface DateFilterActions {
    fun onReset()
    fun onDateFilterChanged(dateFilter: DateFilter)
}
