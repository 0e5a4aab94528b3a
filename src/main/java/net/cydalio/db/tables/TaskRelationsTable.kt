/*
 * Adapts the task-relation query delegate to the Table contract by mapping TaskRelation models to
 * query arguments and result rows back through TaskRelationsDbModelMapper. Batch writes wrap the
 * whole list in one delegate transaction, and only insert logs a failing model before rethrowing.
 * Deletes go by ids, project or the whole table. The relation lookups cover both the active
 * relations of one task and the active relation between two tasks, and the pair lookup passes its
 * ids through UuidComparator.orderedPair first.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TaskRelationsQueries
import net.cydalio.db.tables.dbModelMappers.TaskRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskRelation
import text.UuidComparator

class TaskRelationsTable(private val delegate: TaskRelationsQueries) :
    Table<TaskRelation, UUID> {

    override val tableName: TableName
        get() = TableName.TASK_RELATIONS

    /**
     * Yields null when no row has this id. Otherwise it maps the single row.
     */
    override fun findById(id: UUID): TaskRelation? {
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            TaskRelationsDbModelMapper.mapToModel(it)
        }
    }

    override fun delete(models: List<TaskRelation>) {
        // Only the ids are taken from the models, and every other field is ignored.
        deleteById(models.map(TaskRelation::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<TaskRelation>) {
        delegate.transaction {
            models.forEach { relation ->
                try {
                    delegate.insert(
                        relation.id,
                        relation.projectId,
                        relation.task1Id,
                        relation.task2Id,
                        relation.creatorUserId,
                        relation.createdAt,
                        relation.updatedAt,
                        relation.deviceCreatedAt,
                        relation.deviceUpdatedAt,
                        relation.deletedAt
                    )
                } catch (e: Throwable) {
                    // Logs the model that failed and rethrows it, so the exception leaves the
                    // transaction and later relations in the list are not inserted.
                    Lumber.e(e, "TaskRelationsTable#insert $relation")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskRelation>) {
        // The whole batch shares one transaction. A failure in one relation stops the rest and is
        // not logged here.
        delegate.transaction {
            models.forEach { relation ->
                delegate.insertOrReplace(
                    relation.id,
                    relation.projectId,
                    relation.task1Id,
                    relation.task2Id,
                    relation.creatorUserId,
                    relation.createdAt,
                    relation.updatedAt,
                    relation.deviceCreatedAt,
                    relation.deviceUpdatedAt,
                    relation.deletedAt
                )
            }
        }
    }

    override fun update(models: List<TaskRelation>) {
        delegate.transaction {
            models.forEach { relation ->
                relation.id.let { id ->
                    delegate.update(
                        relation.projectId,
                        relation.task1Id,
                        relation.task2Id,
                        relation.creatorUserId,
                        relation.createdAt,
                        relation.updatedAt,
                        relation.deviceCreatedAt,
                        relation.deviceUpdatedAt,
                        relation.deletedAt,
                        id
                    )
                }
            }
        }
    }

    fun deleteAllTaskRelationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun findActiveTaskRelationsFor(taskId: UUID): List<TaskRelation> {
        // The selection of active rows is left to the query itself, and this method only maps the
        // rows the query returns.
        return TaskRelationsDbModelMapper.mapToModels(
            delegate.findActiveTaskRelationsForTask(taskId).executeAsList()
        )
    }

    fun findActiveTaskRelationBetween(task1Id: UUID, task2Id: UUID): TaskRelation? {
        // Both ids go through UuidComparator.orderedPair, and the query receives them in the order
        // it returns, not in the caller's argument order.
        val (firstId, secondId) = UuidComparator.orderedPair(task1Id, task2Id)
        return delegate.findActiveTaskRelationBetweenTasks(firstId, secondId)
            .executeAsOneOrNull()?.let { TaskRelationsDbModelMapper.mapToModel(it) }
    }
}
