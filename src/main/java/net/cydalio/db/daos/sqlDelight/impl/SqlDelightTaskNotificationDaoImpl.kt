/*
 * Exposes task notifications through NotificationDao by forwarding calls to
 * TaskNotificationsTable. The generic Dao operations come from Kotlin class delegation on the same
 * table, and each override here calls one table method with its argument unchanged. Results, and
 * behaviour for unknown ids, therefore come entirely from the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TaskNotificationsTable
import net.cydalio.models.TaskNotification

class SqlDelightTaskNotificationDaoImpl(private val taskNotificationsTable: TaskNotificationsTable): Dao<TaskNotification, UUID> by taskNotificationsTable, NotificationDao<TaskNotification> {
    override val tableName: TableName
        get() = taskNotificationsTable.tableName

    /**
     * The project id goes to the table's project-scoped delete, whose name differs from this
     * method's.
     */
    override fun deleteAllNotificationsBelongingToProject(id: UUID) {
        taskNotificationsTable.deleteAllTaskNotificationsIn(id)
    }

    override fun deleteAllNotificationsBelongingToEntity(id: UUID) {
        taskNotificationsTable.deleteAllNotificationsBelongingToEntity(id)
    }

    override fun findAllNotificationTags(): List<UUID> = taskNotificationsTable.findAllNotificationTags()

    override fun findAllNotificationTagsForProject(id: UUID): List<UUID> = taskNotificationsTable.findAllNotificationTagsForProject(id)

    override fun findAllNotificationTagsForEntity(id: UUID): List<UUID> = taskNotificationsTable.findAllNotificationTagsForEntity(id)

    /**
     * This class does no sorting, so any order in the list comes from the table query.
     */
    override fun findOrderedNotificationsFor(notificationTag: UUID): List<TaskNotification> = taskNotificationsTable.findOrderedNotificationsFor(notificationTag)
}
