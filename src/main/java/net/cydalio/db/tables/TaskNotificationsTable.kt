/*
 * Adapts the task-notification query delegate to the Table contract by turning TaskNotification
 * models into query calls and result rows back into models. Single-row and ordered reads pass
 * through TaskNotificationsDbModelMapper, while the tag queries return plain UUID lists with no
 * mapping. Each batch write (insert, insertOrReplace, update) runs its whole list inside one
 * delegate transaction. Deletes are single delegate calls keyed by ids, entity, project or the
 * whole table.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TaskNotificationsQueries
import net.cydalio.db.tables.dbModelMappers.TaskNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskNotification

class TaskNotificationsTable(private val delegate: TaskNotificationsQueries) :
    Table<TaskNotification, UUID> {

    /**
     * Computed getter that yields the same constant on every call and holds no state.
     */
    override val tableName: TableName
        get() = TableName.TASK_NOTIFICATIONS

    override fun findById(id: UUID): TaskNotification? {
        // Yields null when no row matches. Otherwise the single row is converted through the
        // mapper.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            TaskNotificationsDbModelMapper.mapToModel(it)
        }
    }

    /**
     * The query's UUIDs are returned as they are, without going through the mapper.
     */
    fun findAllNotificationTags(): List<UUID> {
        return delegate.selectAllNotificationTags().executeAsList()
    }

    fun findAllNotificationTagsForEntity(id: UUID): List<UUID> {
        return delegate.selectAllNotificationTagsForEntity(id).executeAsList()
    }

    fun findAllNotificationTagsForProject(id: UUID): List<UUID> {
        return delegate.selectAllNotificationTagsForProject(id).executeAsList()
    }

    fun deleteAllNotificationsBelongingToEntity(id: UUID) {
        delegate.deleteAllNotificationsBelongingToEntity(id)
    }

    fun deleteAllTaskNotificationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun delete(models: List<TaskNotification>) {
        // Only each model's id is used, so a stale or partly different model still deletes the
        // stored row with the same id.
        deleteById(models.map(TaskNotification::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<TaskNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                try {
                    delegate.insert(
                        notification.id,
                        notification.projectId,
                        notification.taskId,
                        notification.notificationTag,
                        notification.notificationText,
                        notification.createdAt
                    )
                } catch (e: Throwable) {
                    // Logs the model that failed, then rethrows, so the exception leaves the
                    // transaction block and the remaining models in the list are never inserted.
                    Lumber.e(e, "TaskNotificationsTable#insert $notification")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskNotification>) {
        delegate.transaction {
            // Unlike insert, a failure here propagates without being logged first.
            models.forEach { notification ->
                delegate.insertOrReplace(
                    notification.id,
                    notification.projectId,
                    notification.taskId,
                    notification.notificationTag,
                    notification.notificationText,
                    notification.createdAt
                )
            }
        }
    }

    override fun update(models: List<TaskNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                notification.id.let { id ->
                    delegate.update(
                        notification.projectId,
                        notification.taskId,
                        notification.notificationTag,
                        notification.notificationText,
                        notification.createdAt,
                        id
                    )
                }
            }
        }
    }

    fun findOrderedNotificationsFor(notificationTag: UUID): List<TaskNotification> {
        // Models keep the row order produced by the ordering query.
        return TaskNotificationsDbModelMapper.mapToModels(delegate.selectOrderedNotificationsFor(notificationTag).executeAsList())
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }
}
