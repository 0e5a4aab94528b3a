/*
 * Stores task types through a query delegate, writing their id, project id, name and default flag,
 * and maps rows back into TaskType models with the mapper. Inserts run in one transaction, while
 * updates go row by row.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TaskTypesQueries
import net.cydalio.db.tables.dbModelMappers.TaskTypesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskType

class TaskTypesTable(private val delegate: TaskTypesQueries) : Table<TaskType, UUID> {
  override val tableName = TableName.TASK_TYPES

  override fun findById(id: UUID): TaskType? {
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      TaskTypesDbModelMapper.mapToModel(it)
    }
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun delete(models: List<TaskType>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<TaskType>) {
    delegate.transaction {
      models.forEach { type ->
        try {
          // Logging and then rethrowing keeps the failing type visible and still lets the
          // exception end the transaction block, so later types are not inserted.
          delegate.insert(
            id = type.id,
            project_id = type.projectId,
            name = type.name,
            is_default = type.isDefault
          )
        } catch (e: Throwable) {
          Lumber.e(e, "TaskTypesTable#insert $type")
          throw e
        }
      }
    }
  }

  /**
   * Same batch as insert, but it goes through the delegate's insertOrReplace query and logs no
   * failing row.
   */
  override fun insertOrReplace(models: List<TaskType>) {
    delegate.transaction {
      models.forEach { type ->
        delegate.insertOrReplace(
          id = type.id,
          project_id = type.projectId,
          name = type.name,
          is_default = type.isDefault
        )
      }
    }
  }

  override fun update(models: List<TaskType>) {
    // No transaction block wraps these updates, so each row is written by its own delegate call.
    models.forEach { type ->
      delegate.update(
        id = type.id,
        project_id = type.projectId,
        name = type.name,
        is_default = type.isDefault
      )
    }
  }

  /**
   * Removes every task type row that the delegate's deleteByProjectId query matches for this
   * project.
   */
  fun deleteAllTaskTypesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }
}
