/*
 * Stores and reads task notifications through the generated TaskNotificationsQueries, under the
 * generic Table contract keyed by UUID. Insert, insert-or-replace and update each run the whole
 * list inside one delegate transaction, with one query per model. Deletes and lookups forward
 * straight to single queries. Rows read back become TaskNotification models via
 * TaskNotificationsDbModelMapper. The extra finders return notification tags as plain UUID lists,
 * either for all rows or limited to one project or one entity.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.TaskNotificationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TaskNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskNotification

class TaskNotificationsTable(
    private val delegate: TaskNotificationsQueries
) : Table<TaskNotification, UUID> {

    override val tableName: TableName
        get() = TableName.TASK_NOTIFICATIONS

    override fun insert(models: List<TaskNotification>) {
        // Wrapping the loop in one transaction means a failure on any model rolls back the models
        // already inserted in this call, so the batch lands whole or not at all.
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        project_id = model.projectId,
                        task_id = model.taskId,
                        notification_tag = model.notificationTag,
                        notification_text = model.notificationText,
                        created_at = model.createdAt
                    )
                } catch (caught: Throwable) {
                    // Log the failing model, then rethrow
                    Lumber.error(caught, "TaskNotificationsTable#insert $model")
                    // Rethrowing lets the exception leave the transaction block, which is what
                    // makes it roll back; swallowing it here would commit a partial batch.
                    throw caught
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskNotification>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    id = model.id,
                    project_id = model.projectId,
                    task_id = model.taskId,
                    notification_tag = model.notificationTag,
                    notification_text = model.notificationText,
                    created_at = model.createdAt
                )
            }
        }
    }

    override fun update(models: List<TaskNotification>) {
        delegate.transaction {
            // Arguments are positional, so their order must follow the generated update's
            // parameters, with id last as the row selector; swapping two same-typed values would
            // quietly write them into each other's columns.
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.taskId,
                    model.notificationTag,
                    model.notificationText,
                    model.createdAt,
                    model.id
                )
            }
        }
    }

    override fun delete(models: List<TaskNotification>) {
        // Only each model's id is used for the delete, so the other fields of the passed models
        // play no part.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): TaskNotification? {
        // executeAsOneOrNull yields null when no row matches and throws if the query returns more
        // than one row; a found row is mapped to a model.
        return delegate.selectById(id).executeAsOneOrNull()?.let { TaskNotificationsDbModelMapper.mapToModel(it) }
    }

    fun deleteAllTaskNotificationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun deleteAllNotificationsBelongingToEntity(id: UUID) {
        delegate.deleteAllNotificationsBelongingToEntity(id)
    }

    fun findAllNotificationTags(): List<UUID> {
        return delegate.selectAllNotificationTags().executeAsList()
    }

    fun findAllNotificationTagsForProject(id: UUID): List<UUID> {
        return delegate.selectAllNotificationTagsForProject(id).executeAsList()
    }

    fun findAllNotificationTagsForEntity(id: UUID): List<UUID> {
        return delegate.selectAllNotificationTagsForEntity(id).executeAsList()
    }

    /**
     * Returns the notifications that share one tag, in the order set by the
     * selectOrderedNotificationsFor query, mapped as one list.
     */
    fun findOrderedNotificationsFor(notificationTag: UUID): List<TaskNotification> {
        return TaskNotificationsDbModelMapper.mapToModels(
            delegate.selectOrderedNotificationsFor(notificationTag).executeAsList()
        )
    }
}
