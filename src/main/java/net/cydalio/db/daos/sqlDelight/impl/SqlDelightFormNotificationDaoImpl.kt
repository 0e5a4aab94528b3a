/*
 * Adapts formNotificationsTable to the generic NotificationDao contract for form notifications,
 * where the entity is a form. Entity-level calls map to form-id table queries and project-level
 * calls to project-id queries, and generic Dao operations are delegated to the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.tables.sqlDelight.FormNotificationsTable
import net.cydalio.models.FormNotification

internal class SqlDelightFormNotificationDaoImpl(
    private val formNotificationsTable: FormNotificationsTable,
) : Dao<FormNotification, UUID> by formNotificationsTable,
    NotificationDao<FormNotification> {
    override fun deleteAllNotificationsBelongingToProject(id: UUID) {
        formNotificationsTable.deleteAllFormNotificationsForProject(id)
    }

    override fun deleteAllNotificationsBelongingToEntity(id: UUID) {
        // Entity here means form, so the id is passed to the form-scoped delete.
        formNotificationsTable.deleteAllFormNotificationsForForm(id)
    }

    override fun findAllNotificationTags(): List<UUID> {
        // Tag values can be null; filterNotNull drops those, so the list may be shorter than the
        // row count, while any repeats the table returns are kept.
        return formNotificationsTable.selectAllTags().filterNotNull()
    }

    override fun findAllNotificationTagsForProject(id: UUID): List<UUID> {
        return formNotificationsTable.selectAllTagsByProjectId(id).filterNotNull()
    }

    override fun findAllNotificationTagsForEntity(id: UUID): List<UUID> {
        return formNotificationsTable.selectAllTagsByFormId(id).filterNotNull()
    }

    override fun findOrderedNotificationsFor(notificationTag: UUID): List<FormNotification> {
        return formNotificationsTable.selectOrderedNotificationsByTag(notificationTag)
    }
}
