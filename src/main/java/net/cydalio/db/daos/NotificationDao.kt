/*
 * Declares generic data access for any NotificationModel subtype T keyed by UUID. Notifications
 * are grouped under tag UUIDs, which can be listed overall, per project or per entity, and deletes
 * work by entity or by project.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.NotificationModel

interface NotificationDao<T : NotificationModel> : Dao<T, UUID> {

    fun findOrderedNotificationsFor(notificationTag: UUID): List<T>

    fun findAllNotificationTags(): List<UUID>
    fun findAllNotificationTagsForProject(id: UUID): List<UUID>
    fun findAllNotificationTagsForEntity(id: UUID): List<UUID>

    fun deleteAllNotificationsBelongingToEntity(id: UUID)

    fun deleteAllNotificationsBelongingToProject(id: UUID)
}
