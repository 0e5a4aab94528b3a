/*
 * Declares callbacks for selecting, deselecting, refreshing, and removing tasks by their ids.
 */
package app.prisafen

import net.cydalio.models.lib.FatTask
import java.util.UUID

interface TaskActions {
    fun onTaskSelected(fatTask: FatTask)
    fun onRefresh()
    fun onTaskDeselected(fatTask: FatTask)
    fun onTasksRemoved(taskIds: List<UUID>)
}
