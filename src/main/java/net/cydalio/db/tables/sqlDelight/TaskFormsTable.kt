/*
 * Moves TaskForm models, which carry a taskId and a formId, to the generated TasksFormsQueries and
 * back through TaskFormsDbModelMapper, under the same UUID-keyed Table contract. Each list write
 * runs inside one delegate transaction, so an exception on any row ends the whole batch. Extra
 * queries delete by project, look up one task and form pair, and list form ids for a task and
 * creator.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.TasksFormsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TaskFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskForm

class TaskFormsTable(private val delegate: TasksFormsQueries) : Table<TaskForm, UUID> {

    override val tableName: TableName
        get() = TableName.TASKS_FORMS

    fun deleteAllTaskFormsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Matches on the task and form pair rather than the row id; null when no row matches.
     */
    fun selectActiveTaskFormById(taskId: UUID, formId: UUID): TaskForm? {
        return delegate.selectActiveTaskFormById(taskId, formId)
            .executeAsOneOrNull()?.let {
                TaskFormsDbModelMapper.mapToModel(it)
            }
    }

    /**
     * Returns ids only, filtered by both task and creator user; empty when nothing matches.
     */
    fun selectActiveTaskFormIdsForTask(taskId: UUID, creatorUserId: Long): List<UUID> {
        return delegate.selectActiveTaskFormIdsForTask(taskId, creatorUserId).executeAsList()
    }

    override fun insert(models: List<TaskForm>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.taskId,
                        model.formId
                    )
                } catch (e: Throwable) {
                    Lumber.a.a(e, "TaskFormsTable#insert $model")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskForm>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.id,
                    model.taskId,
                    model.formId
                )
            }
        }
    }

    override fun update(models: List<TaskForm>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.taskId,
                    model.formId,
                    model.id
                )
            }
        }
    }

    /**
     * Only each model's id decides which rows are deleted.
     */
    override fun delete(models: List<TaskForm>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>): Unit = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Null when no row has this id; executeAsOneOrNull throws if more than one row comes back.
     */
    override fun findById(id: UUID): TaskForm? =
        delegate.selectById(id)
            .executeAsOneOrNull()?.let {
                TaskFormsDbModelMapper.mapToModel(it)
            }
}
