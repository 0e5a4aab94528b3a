/*
 * Converts a Task_notifications row into TaskNotification by passing its six columns positionally.
 * The row has no update or deletion timestamps.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Task_notifications
import net.cydalio.models.TaskNotification

object TaskNotificationsDbModelMapper : DbModelMapper<TaskNotification, Task_notifications> {
    override fun Task_notifications.mapToModel() = TaskNotification(id, project_id, task_id, notification_tag, notification_text, created_at)
}
