/*
 * Loads task statuses for a project by UUID, supports refresh, and accepts a status list.
 */
package app.task.view

import java.util.UUID
import net.cydalio.models.lib.TaskStatus

interface TaskStatusPresenter {
    fun requestProject(projectId: UUID)
    fun refresh()
    fun setTaskStatuses(taskStatuses: List<TaskStatus>)
}
