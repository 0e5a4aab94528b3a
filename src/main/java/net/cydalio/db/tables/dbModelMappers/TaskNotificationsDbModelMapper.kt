/*
 * Copies a task notification row into TaskNotification. The tag, text and creation time are passed
 * through unchanged, with no formatting.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_notifications
import net.cydalio.models.TaskNotification

object TaskNotificationsDbModelMapper : DbModelMapper<TaskNotification, Task_notifications> {
    override fun Task_notifications.mapToModel() =
        TaskNotification(
            id = id,
            projectId = project_id,
            taskId = task_id,
            notificationTag = notification_tag,
            notificationText = notification_text,
            createdAt = created_at
        )
}
