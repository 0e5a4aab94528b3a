/*
 * Copies a Form_notifications row into a FormNotification model: its project, form, tag, text and
 * creation time.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_notifications
import net.cydalio.models.FormNotification

internal object FormNotificationsDbModelMapper : DbModelMapper<FormNotification, Form_notifications> {
    override fun Form_notifications.mapToModel(): FormNotification {
        return FormNotification(
            id = id,
            projectId = project_id,
            formId = form_id,
            notificationTag = notification_tag,
            notificationText = notification_text,
            createdAt = created_at
        )
    }
}
