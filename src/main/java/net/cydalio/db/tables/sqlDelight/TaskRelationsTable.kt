/*
 * Persists task relations, each linking two tasks within a project, through the generated
 * TaskRelationsQueries under the generic Table contract keyed by UUID. Inserts, replaces and
 * updates run every model in the list inside one delegate transaction, while deletes forward to
 * single queries. Lookups map rows to TaskRelation models with TaskRelationsDbModelMapper. The
 * pair lookup first passes its two task ids through UuidPairs.orderedPair before querying.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.TaskRelationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TaskRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskRelation
import text.UuidComparator as UuidPairs

class TaskRelationsTable(
    private val delegate: TaskRelationsQueries
) : Table<TaskRelation, UUID> {

    override val tableName: TableName
        get() = TableName.TASK_RELATIONS

    fun deleteAllTaskRelationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findActiveTaskRelationBetween(task1Id: UUID, task2Id: UUID): TaskRelation? {
        // The query takes the ids in the order orderedPair returns rather than the order the
        // caller passed them, so the lookup follows that pair's ordering.
        val (taskId1, taskId2) = UuidPairs.orderedPair(task1Id, task2Id)
        // executeAsOneOrNull returns null when no active relation matches and throws if more than
        // one row comes back.
        return delegate.findActiveTaskRelationBetweenTasks(taskId1, taskId2)
            .executeAsOneOrNull()
            ?.let(TaskRelationsDbModelMapper::mapToModel)
    }

    fun findActiveTaskRelationsFor(taskId: UUID): List<TaskRelation> {
        return TaskRelationsDbModelMapper.mapToModels(
            delegate.findActiveTaskRelationsForTask(taskId)
                .executeAsList()
        )
    }

    /**
     * The expression body returns whatever delegate.transaction returns; a throw from any model
     * rolls back the inserts already made in this call.
     */
    override fun insert(models: List<TaskRelation>) = delegate.transaction {
        models.forEach { model ->
            try {
                delegate.insert(
                    model.id,
                    model.projectId,
                    model.task1Id,
                    model.task2Id,
                    model.creatorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt
                )
            } catch (caught: Throwable) {
                // Log the failing model, then rethrow
                Lumber.error(caught, "TaskRelationsTable#insert $model")
                // Rethrowing after logging lets the exception escape the transaction block, so the
                // whole batch is rolled back rather than committed in part.
                throw caught
            }
        }
    }

    override fun insertOrReplace(models: List<TaskRelation>) = delegate.transaction {
        models.forEach { model ->
            delegate.insertOrReplace(
                model.id,
                model.projectId,
                model.task1Id,
                model.task2Id,
                model.creatorUserId,
                model.createdAt,
                model.updatedAt,
                model.deviceCreatedAt,
                model.deviceUpdatedAt,
                model.deletedAt
            )
        }
    }

    override fun update(models: List<TaskRelation>) = delegate.transaction {
        // Parameters are positional, and id goes last because the generated update takes the row
        // key after all column values; reordering same-typed arguments would silently shift values
        // between columns.
        models.forEach { model ->
            delegate.update(
                model.projectId,
                model.task1Id,
                model.task2Id,
                model.creatorUserId,
                model.createdAt,
                model.updatedAt,
                model.deviceCreatedAt,
                model.deviceUpdatedAt,
                model.deletedAt,
                model.id
            )
        }
    }

    override fun delete(models: List<TaskRelation>) {
        // Only each model's id is used; the rest of the model is ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): TaskRelation? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { TaskRelationsDbModelMapper.mapToModel(it) }
    }
}
