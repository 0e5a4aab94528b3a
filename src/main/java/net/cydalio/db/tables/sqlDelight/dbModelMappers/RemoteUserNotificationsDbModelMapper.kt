/*
 * Copies a stored remote user-notification row into RemoteUserNotification field by field, passing
 * every column through unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_user_notifications
import net.cydalio.models.remoteModels.RemoteUserNotification

object RemoteUserNotificationsDbModelMapper : DbModelMapper<RemoteUserNotification, Remote_user_notifications> {
    override fun Remote_user_notifications.mapToModel(): RemoteUserNotification {
        // Each argument is named, so this list can follow any order, and moving a column or a
        // constructor parameter needs no reordering here.
        return RemoteUserNotification(
            id = id,
            projectId = project_id,
            apiEvent = api_event,
            notificationId = notification_id,
            apiUserId = api_user_id,
            apiBatchNumber = api_batch_number,
            jsonString = json_string,
            regionId = region_id,
        )
    }

}
