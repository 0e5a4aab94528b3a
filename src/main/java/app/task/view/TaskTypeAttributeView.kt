/*
 * Shows a list of task type attributes or clears them.
 */
package app.task.view

import net.cydalio.models.TaskTypeAttribute

interface TaskTypeAttributeView {
    fun setTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>)
    fun clearTaskTypeAttributes()
}
