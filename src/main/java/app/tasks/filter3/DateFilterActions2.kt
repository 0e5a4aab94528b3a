/*
 * Declares the date filter actions: apply, clear, choose a time option and switch tabs.
 */
package app.tasks.filter3

import app.taskfilter.TimeFilterOption

interface DateFilterActions2 {
    fun apply()
    fun clear()
    fun select(filter: TimeFilterOption)
    fun selectTab(index: Int)
}
