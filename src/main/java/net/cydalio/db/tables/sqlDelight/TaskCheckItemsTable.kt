/*
 * Moves TaskCheckItem models between callers and the generated TaskCheckItemsQueries under the
 * generic Table contract keyed by UUID. Each batch write (insert, insertOrReplace, update) runs
 * every row inside one delegate transaction, so an exception on any row leaves the block and the
 * batch is not kept. Reads turn query rows back into models through TaskCheckItemsDbModelMapper,
 * and deletes by model reduce to deletes by id.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.TaskCheckItemsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TaskCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

class TaskCheckItemsTable(private val delegate: TaskCheckItemsQueries) : Table<TaskCheckItem, UUID> {
    override val tableName: TableName
        get() = TableName.TASK_CHECK_ITEMS

    override fun insert(models: List<TaskCheckItem>) = delegate.transaction {
        // The catch sits outside forEach and cannot see the lambda parameter, so this keeps the
        // model being written; after a throw it names the one whose insert failed.
        var currentModel: TaskCheckItem? = null
        try {
            models.forEach { model ->
                currentModel = model
                with(model) {
                    delegate.insert(
                            projectId,
                            creatorUserId,
                            lastEditorUserId,
                            createdAt,
                            updatedAt,
                            deviceCreatedAt,
                            deviceUpdatedAt,
                            deletedAt,
                            id,
                            name,
                            state,
                            taskId
                    )
                }
            }
        } catch (e: Throwable) {
            Lumber.a.a(e, "TaskCheckItemsTable#insert $currentModel")
            // Rethrowing lets the exception leave the transaction block so the batch rolls back;
            // swallowing it would commit the rows inserted before the failure.
            throw e
        }
    }

    override fun insertOrReplace(models: List<TaskCheckItem>) = delegate.transaction {
        models.forEach { model ->
            with(model) {
                delegate.insertOrReplace(
                    projectId,
                    creatorUserId,
                    lastEditorUserId,
                    createdAt,
                    updatedAt,
                    deviceCreatedAt,
                    deviceUpdatedAt,
                    deletedAt,
                    id,
                    name,
                    state,
                    taskId
                )
            }
        }
    }

    override fun update(models: List<TaskCheckItem>) = delegate.transaction {
        models.forEach { model ->
            with(model) {
                // Here id is passed last, after taskId, while insert takes it after deletedAt;
                // each call must follow its own generated statement's parameter order.
                delegate.update(
                    projectId,
                    creatorUserId,
                    lastEditorUserId,
                    createdAt,
                    updatedAt,
                    deviceCreatedAt,
                    deviceUpdatedAt,
                    deletedAt,
                    name,
                    state,
                    taskId,
                    id
                )
            }
        }
    }

    /**
     * Only each model's id matters for which rows go.
     */
    override fun delete(models: List<TaskCheckItem>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Null when no row has this id; executeAsOneOrNull throws if more than one row comes back.
     */
    override fun findById(id: UUID): TaskCheckItem? =
        delegate.selectById(id).executeAsOneOrNull()?.let { TaskCheckItemsDbModelMapper.mapToModel(it) }

    fun deleteAllTaskCheckItemsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId: UUID): List<TaskCheckItem> =
        TaskCheckItemsDbModelMapper.mapToModels(delegate.selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId).executeAsList())

    /**
     * The with block brings the mapper's mapToFatTaskCheckItem extension into scope for each row,
     * giving FatTaskCheckItem instead of the plain model that mapToModels returns.
     */
    fun selectActiveFatTaskCheckItemsFor(taskId: UUID): List<FatTaskCheckItem> =
            delegate.selectActiveFatTaskCheckItemsFor(taskId)
                    .executeAsList()
                    .map { with(TaskCheckItemsDbModelMapper) { it.mapToFatTaskCheckItem() } }
}
