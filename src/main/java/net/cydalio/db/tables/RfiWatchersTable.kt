/*
 * Reads and writes RFI watcher rows through a generated query object, turning rows into RfiWatcher
 * models with RfiWatchersDbModelMapper. Each bulk write runs the whole list in one transaction, so
 * one failing row undoes the batch. Deletes by model use only ids, and a project-wide delete
 * complements the generic Table operations.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiWatchersQueries
import net.cydalio.db.tables.dbModelMappers.RfiWatchersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiWatcher

class RfiWatchersTable internal constructor(internal val delegate: RfiWatchersQueries) :
    Table<RfiWatcher> {
  /**
   * A missing id gives null rather than an exception; more than one matching row makes
   * executeAsOneOrNull throw.
   */
  override fun findById(id: UUID): RfiWatcher? {
    return delegate.selectById(id).executeAsOneOrNull()
      ?.let(RfiWatchersDbModelMapper::mapToModel)
  }

  /**
   * Only each model's id is read, so the other field values in the passed models do not change
   * which rows are removed.
   */
  override fun delete(models: List<RfiWatcher>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun insert(models: List<RfiWatcher>) {
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            id = it.id,
            rfi_id = it.rfiId,
            user_id = it.userId,
            creator_user_id = it.creatorUserId,
            last_editor_user_id = it.lastEditorUserId,
            deleted_at = it.deletedAt,
            created_at = it.createdAt,
            updated_at = it.updatedAt,
            device_created_at = it.deviceCreatedAt,
            device_updated_at = it.deviceUpdatedAt,
            project_id = it.projectId
          )
        } catch (e: Throwable) {
          // The failing watcher is logged with its fields, then rethrown so the enclosing
          // transaction aborts and no row from this batch stays inserted.
          Lumber.e(e, "RfiWatchersTable#insert $it")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RfiWatcher>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
          id = it.id,
          rfi_id = it.rfiId,
          user_id = it.userId,
          creator_user_id = it.creatorUserId,
          last_editor_user_id = it.lastEditorUserId,
          deleted_at = it.deletedAt,
          created_at = it.createdAt,
          updated_at = it.updatedAt,
          device_created_at = it.deviceCreatedAt,
          device_updated_at = it.deviceUpdatedAt,
          project_id = it.projectId
        )
      }
    }
  }

  /**
   * Every column but id is written from the model, with id naming the row; the transaction makes
   * the list apply as one unit.
   */
  override fun update(models: List<RfiWatcher>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
          rfi_id = it.rfiId,
          user_id = it.userId,
          creator_user_id = it.creatorUserId,
          last_editor_user_id = it.lastEditorUserId,
          deleted_at = it.deletedAt,
          created_at = it.createdAt,
          updated_at = it.updatedAt,
          device_created_at = it.deviceCreatedAt,
          device_updated_at = it.deviceUpdatedAt,
          project_id = it.projectId,
          id = it.id
        )
      }
    }
  }

  override fun getTableName(): TableName = TableName.RFI_WATCHERS

  fun deleteAllRfiWatchersIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }
}
