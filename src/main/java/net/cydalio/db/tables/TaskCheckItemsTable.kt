/*
 * Stores task check items through the TaskCheckItemsQueries delegate, mapping rows back with
 * TaskCheckItemsDbModelMapper either to TaskCheckItem or to FatTaskCheckItem. Reads run their
 * query eagerly with executeAsList or executeAsOneOrNull. Each batch write runs all of its rows in
 * one delegate transaction. Only insert wraps each row to log the failing model before rethrowing;
 * insertOrReplace and update let exceptions pass unlogged. The delete methods do not wrap their
 * calls in a transaction.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TaskCheckItemsQueries
import net.cydalio.db.tables.dbModelMappers.TaskCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

class TaskCheckItemsTable(
    val delegate: TaskCheckItemsQueries
) : Table<TaskCheckItem, UUID> {

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Removes only the check items of one project, whereas deleteAll clears every row in the
     * table.
     */
    fun deleteAllTaskCheckItemsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Returns null when no row has this id instead of throwing.
     */
    override fun findById(id: UUID): TaskCheckItem? =
        delegate.selectById(id).executeAsOneOrNull()?.let(TaskCheckItemsDbModelMapper::mapToModel)

    override fun getTableName(): TableName = TableName.TASK_CHECK_ITEMS

    fun selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId: UUID): List<TaskCheckItem> =
        TaskCheckItemsDbModelMapper.mapToModels(
            delegate.selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId).executeAsList()
        )

    /**
     * Each row is mapped on its own into the richer FatTaskCheckItem form rather than the plain
     * model.
     */
    fun selectActiveFatTaskCheckItemsFor(taskId: UUID): List<FatTaskCheckItem> =
        delegate.selectActiveFatTaskCheckItemsFor(taskId).executeAsList().map { row -> TaskCheckItemsDbModelMapper.mapToFatTaskCheckItem(row) }

    override fun insert(models: List<TaskCheckItem>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        it.projectId,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.deletedAt,
                        it.id,
                        it.name,
                        it.state,
                        it.taskId
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "TaskCheckItemsTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * No try/catch here, so a failing row is not logged before the exception leaves the
     * transaction.
     */
    override fun insertOrReplace(models: List<TaskCheckItem>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.id,
                    it.name,
                    it.state,
                    it.taskId
                )
            }
        }
    }

    /**
     * Unlike insert, id is passed last, after taskId; the argument order must match the update
     * query's parameter order.
     */
    override fun update(models: List<TaskCheckItem>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.name,
                    it.state,
                    it.taskId,
                    it.id
                )
            }
        }
    }

    /**
     * Only the ids of the given models are used, so any other field values in them are ignored.
     */
    override fun delete(models: List<TaskCheckItem>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }
}
