/*
 * Adapts the form notifications table to the generic notification interface. Every method forwards
 * to exactly one table call. The interface's entity-scoped methods map onto the table's
 * form-scoped queries, so an entity id here is a form id.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.tables.FormNotificationsTable
import net.cydalio.models.FormNotification

class FormNotificationDaoImpl(
        private val formNotificationsTable: FormNotificationsTable)
    : Dao<FormNotification, UUID> by formNotificationsTable, NotificationDao {

    override fun findById(id: UUID): FormNotification? =
            formNotificationsTable.findById(id)

    override fun findAllNotificationTags(): List<UUID> =
            formNotificationsTable.selectAllTags()

    /**
     * The ordering of the list comes from the table query; this class does not sort.
     */
    override fun findOrderedNotificationsFor(notificationTag: UUID): List<FormNotification> =
            formNotificationsTable.selectOrderedNotificationsByTag(notificationTag)

    override fun findAllNotificationTagsForProject(id: UUID): List<UUID> =
            formNotificationsTable.selectAllTagsByProjectId(id)

    override fun findAllNotificationTagsForEntity(id: UUID): List<UUID> =
            formNotificationsTable.selectAllTagsByFormId(id)

    override fun deleteAllNotificationsBelongingToProject(id: UUID) =
            formNotificationsTable.deleteAllFormNotificationsForProject(id)

    /**
     * The entity id is passed on as a form id, matching findAllNotificationTagsForEntity.
     */
    override fun deleteAllNotificationsBelongingToEntity(id: UUID) =
            formNotificationsTable.deleteAllFormNotificationsForForm(id)
}
