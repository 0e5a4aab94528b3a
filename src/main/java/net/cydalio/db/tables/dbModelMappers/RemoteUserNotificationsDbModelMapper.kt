/*
 * Turns a Remote_user_notifications row into a RemoteUserNotification model. Each column,
 * including region and notification ids and the stored JSON, is copied unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_user_notifications
import net.cydalio.models.remoteModels.RemoteUserNotification

internal object RemoteUserNotificationsDbModelMapper : DbModelMapper<RemoteUserNotification, Remote_user_notifications> {

    /**
     * run only evaluates the block, so the result is the constructor call itself. Inside it, the
     * column names resolve against the row being mapped.
     */
    override fun Remote_user_notifications.mapToModel(): RemoteUserNotification = run {
        RemoteUserNotification(
                id = id,
                projectId = project_id,
                regionId = region_id,
                apiEvent = api_event,
                notificationId = notification_id,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
