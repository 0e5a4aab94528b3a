/*
 * Stores and reads the links between RFIs and tasks through the generated RfiTasksQueries
 * delegate, and maps rows back with RfiTasksDbModelMapper. Batch writes loop over the models
 * inside a delegate transaction. Inserts log and rethrow the first failure. Deletes go by id or by
 * project, and a single active-link query serves reads by RFI within a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RfiTasksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfiTasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiTask

class RfiTasksTable(private val delegate: RfiTasksQueries) : Table<RfiTask, UUID> {

    override val tableName: TableName get() = TableName.RFI_TASKS

    /**
     * These forward to the Table interface's default single-model bodies.
     */
    override fun insert(model: RfiTask) = super.insert(model)

    override fun update(model: RfiTask) = super.update(model)

    override fun insertOrReplace(model: RfiTask) = super.insertOrReplace(model)

    override fun insert(models: List<RfiTask>) {
        // noEnclosing = false allows this batch to nest inside a transaction the caller has
        // already begun.
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiTask ->
                try {
                    // Each field is passed by name. A new column must be added here, in
                    // insertOrReplace and in update alike.
                    delegate.insert(
                        id = rfiTask.id,
                        rfi_id = rfiTask.rfiId,
                        task_id = rfiTask.taskId,
                        project_id = rfiTask.projectId,
                        device_created_at = rfiTask.deviceCreatedAt,
                        device_updated_at = rfiTask.deviceUpdatedAt,
                        created_at = rfiTask.createdAt,
                        updated_at = rfiTask.updatedAt,
                        deleted_at = rfiTask.deletedAt,
                        creator_user_id = rfiTask.creatorUserId,
                        last_editor_user_id = rfiTask.lastEditorUserId,
                    )
                } catch (error: Throwable) {
                    // Logging the full RfiTask before rethrowing identifies the failing row. The
                    // rethrow stops the batch and lets the transaction drop earlier inserts.
                    Lumber.a(error, "RfiTasksTable#insert $rfiTask")
                    throw error
                }
            }
        }
    }

    /**
     * Replacements have no catch, so errors reach the caller without this table logging the model.
     */
    override fun insertOrReplace(models: List<RfiTask>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiTask ->
                delegate.insertOrReplace(
                    id = rfiTask.id,
                    rfi_id = rfiTask.rfiId,
                    task_id = rfiTask.taskId,
                    project_id = rfiTask.projectId,
                    device_created_at = rfiTask.deviceCreatedAt,
                    device_updated_at = rfiTask.deviceUpdatedAt,
                    created_at = rfiTask.createdAt,
                    updated_at = rfiTask.updatedAt,
                    deleted_at = rfiTask.deletedAt,
                    creator_user_id = rfiTask.creatorUserId,
                    last_editor_user_id = rfiTask.lastEditorUserId
                )
            }
        }
    }

    override fun update(models: List<RfiTask>) {
        delegate.transaction {
            models.forEach {
                // The id is the trailing key argument. Every other column of that row is
                // overwritten with the model's values.
                delegate.update(
                    rfi_id = it.rfiId,
                    task_id = it.taskId,
                    project_id = it.projectId,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<RfiTask>) {
        // Only the ids are used. An empty list is passed on as an empty id list.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiTask? {
        // executeAsOneOrNull yields null for a missing id and throws if more than one row matches.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RfiTasksDbModelMapper.mapToModel(it) }
    }

    /**
     * This removes every rfi-task row for the project in one statement.
     */
    fun deleteAllRfiTasksIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * projectId comes before rfiId in the query's positional parameters. Each row is mapped singly
     * with mapToModel rather than through a list mapper.
     */
    fun selectActiveRfiTasksIn(projectId: UUID, rfiId: UUID): List<RfiTask> =
        delegate.selectActiveRfiTasksIn(projectId, rfiId).executeAsList().map { RfiTasksDbModelMapper.mapToModel(it) }
}
