/*
 * Reads and writes RFI task rows through a generated query object, turning rows into RfiTask
 * models with RfiTasksDbModelMapper. Each bulk write wraps the whole list in one transaction, so
 * an exception on any row rolls back the batch. Deleting by model reduces to deleting by id, and a
 * project-wide delete sits beside the generic Table operations.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiTasksQueries
import net.cydalio.db.tables.dbModelMappers.RfiTasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiTask

class RfiTasksTable internal constructor(internal val delegate: RfiTasksQueries) :
    Table<RfiTask> {
  /**
   * Gives null when no row has this id; executeAsOneOrNull throws if the query yields more than
   * one row.
   */
  override fun findById(id: UUID): RfiTask? {
    return delegate.selectById(id).executeAsOneOrNull()?.let(RfiTasksDbModelMapper::mapToModel)
  }

  /**
   * Rows are selected by both project and rfi id, then mapped in one pass; no match gives an empty
   * list.
   */
  fun selectActiveRfiTasksIn(projectId: UUID, rfiId: UUID): List<RfiTask> {
    return delegate.selectActiveRfiTasksIn(projectId, rfiId)
      .executeAsList()
      .let(RfiTasksDbModelMapper::mapToModels)
  }

  override fun delete(models: List<RfiTask>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun insert(models: List<RfiTask>) {
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            id = it.id,
            rfi_id = it.rfiId,
            task_id = it.taskId,
            project_id = it.projectId,
            device_created_at = it.deviceCreatedAt,
            device_updated_at = it.deviceUpdatedAt,
            created_at = it.createdAt,
            updated_at = it.updatedAt,
            deleted_at = it.deletedAt,
            creator_user_id = it.creatorUserId,
            last_editor_user_id = it.lastEditorUserId
          )
        } catch (e: Throwable) {
          // Logging the model before rethrowing names the failing row, and the rethrow lets the
          // transaction roll back rows already inserted in this batch.
          Lumber.e(e, "RfiTasksTable#insert $it")
          throw e
        }
      }
    }
  }

  /**
   * Failures here reach the transaction unlogged, but still roll back the whole batch.
   */
  override fun insertOrReplace(models: List<RfiTask>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
          id = it.id,
          rfi_id = it.rfiId,
          task_id = it.taskId,
          project_id = it.projectId,
          device_created_at = it.deviceCreatedAt,
          device_updated_at = it.deviceUpdatedAt,
          created_at = it.createdAt,
          updated_at = it.updatedAt,
          deleted_at = it.deletedAt,
          creator_user_id = it.creatorUserId,
          last_editor_user_id = it.lastEditorUserId
        )
      }
    }
  }

  /**
   * Every column but id is rewritten from the model, with id passed to pick the row; all updates
   * commit together or not at all.
   */
  override fun update(models: List<RfiTask>) {
    delegate.transaction {
      models.forEach {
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

  override fun getTableName(): TableName = TableName.RFI_TASKS

  /**
   * Deletes every RFI task row in the project with one query, whatever rfi it belongs to.
   */
  fun deleteAllRfiTasksIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }
}
