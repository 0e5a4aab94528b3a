/*
 * Converts a form_notifications row into a FormNotification, passing its id, project, form, tag,
 * text and creation time positionally in constructor order.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_notifications
import net.cydalio.models.FormNotification

object FormNotificationsDbModelMapper: DbModelMapper<FormNotification, Form_notifications> {
    override fun Form_notifications.mapToModel(): FormNotification {
        return FormNotification(id,
            project_id,
            form_id,
            notification_tag,
            notification_text,
            created_at
        )
    }

}
