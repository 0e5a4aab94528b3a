/*
 * Holds the task check items and bubbles for a task list, plus its current sort order. Setters
 * take lists while getters expose read-only collections, and isSortedBy checks the current sort
 * order.
 */
package app.tasks.ui

import net.cydalio.app.lib.SortTasksBy
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem

interface TaskListDataSource {
    val taskCheckItems: Collection<FatTaskCheckItem>
    val bubbles: Collection<FatBubble>
    fun setBubbles(fatBubbles: List<FatBubble>)
    fun setTaskCheckItems(fatTaskCheckItems: List<FatTaskCheckItem>)

    fun isSortedBy(sortBy: SortTasksBy): Boolean
    fun setSortOrder(by: SortTasksBy)
}
