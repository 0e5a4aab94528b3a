/*
 * Callback contract for receiving an updated sorted store of active fat tasks.
 */
package app.project.presenters2

import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTask

interface SortedFatTasksListener {
    fun onSortedFatTasksChanged(sortedActiveFatTasks: SortedStore<FatTask>)
}
