package taskcontract

import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem

/** The loaded activity of a task: its bubbles and check items (shared in the task report). */
interface TaskDetails {
    fun bubbles(): List<FatBubble>
    fun checkItems(): List<FatTaskCheckItem>
}
