/*
 * Marks a UUID-keyed project model that exposes notification text.
 */
package net.cydalio.models

import java.util.UUID

interface NotificationModel : ProjectModel<UUID> {
    val notificationText: String
}
