/*
 * Gives access to task notifications through a single table. Generic Dao calls are delegated to
 * it, and each method here forwards its argument unchanged to one query on that table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.tables.TaskNotificationsTable
import net.cydalio.models.TaskNotification

class TaskNotificationDaoImpl(private val taskNotificationsTable: TaskNotificationsTable): NotificationDao,
        Dao<TaskNotification> by taskNotificationsTable {

    /**
     * The project id goes to the table's deleteAllTaskNotificationsIn, the only call here whose
     * table method has a different name.
     */
    override fun deleteAllNotificationsBelongingToProject(id: UUID) {
        taskNotificationsTable.deleteAllTaskNotificationsIn(id)
    }

    override fun deleteAllNotificationsBelongingToEntity(id: UUID) {
        taskNotificationsTable.deleteAllNotificationsBelongingToEntity(id)
    }

    override fun findAllNotificationTags(): List<UUID> {
        return taskNotificationsTable.findAllNotificationTags()
    }

    /**
     * The order of the returned list comes from the table query; this method does not sort it.
     */
    override fun findOrderedNotificationsFor(notificationTag: UUID): List<TaskNotification> {
        return taskNotificationsTable.findOrderedNotificationsFor(notificationTag)
    }

    /**
     * Tags can be listed by project or by entity, matching the two delete scopes above.
     */
    override fun findAllNotificationTagsForProject(id: UUID): List<UUID> {
        return taskNotificationsTable.findAllNotificationTagsForProject(id)
    }

    override fun findAllNotificationTagsForEntity(id: UUID): List<UUID> {
        return taskNotificationsTable.findAllNotificationTagsForEntity(id)
    }

}
