/*
 * Displays or clears task statuses, and can be asked to load a project by UUID.
 */
package app.task.view

import java.util.UUID
import net.cydalio.models.lib.TaskStatus

interface TaskStatusView {
    fun setTaskStatuses(taskStatuses: List<TaskStatus>)
    fun clearStatuses()
    fun loadProject(projectId: UUID)
}
