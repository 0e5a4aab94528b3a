/*
 * Stores and reads task attributes through generated queries, acting as the Table for
 * TaskAttribute models keyed by UUID. Lookups by id turn the row into a model through
 * TaskAttributesDbModelMapper, while the two task-scoped selects hand back the delegate's results
 * unmapped. Writes take whole lists: insert and insertOrReplace put every row of a call inside one
 * transaction, whereas update issues each row on its own.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TaskAttributesQueries
import net.cydalio.db.tables.dbModelMappers.TaskAttributesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskAttribute

class TaskAttributesTable(
  private val delegate: TaskAttributesQueries
) : Table<TaskAttribute, UUID> {

  override val tableName = TableName.TASK_ATTRIBUTES

  /**
   * Clears rows of every project; deleteAllTaskAttributesIn below limits the delete to one
   * project's rows.
   */
  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun deleteAllTaskAttributesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Returns the delegate's result as is, without mapping rows to TaskAttribute models; the
   * non-hidden variant below works the same way.
   */
  fun selectActiveTaskAttributesInTask(
    projectId: UUID,
    taskId: UUID
  ) = delegate.selectActiveTaskAttributesInTask(projectId, taskId)

  fun selectActiveNonHiddenTaskAttributesInTask(
    projectId: UUID,
    taskId: UUID
  ) = delegate.selectActiveNonHiddenTaskAttributesInTask(projectId, taskId)

  /**
   * An unknown id gives null; executeAsOneOrNull throws instead if the id matches more than one
   * row.
   */
  override fun findById(id: UUID): TaskAttribute? {
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      TaskAttributesDbModelMapper.mapToModel(it)
    }
  }

  /**
   * Only the ids of the given models are used, so their other fields play no part in what gets
   * deleted.
   */
  override fun delete(models: List<TaskAttribute>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<TaskAttribute>) {
    // One transaction covers the whole list: if any row throws, the rows this call already
    // inserted are rolled back as well.
    delegate.transaction {
      models.forEach { attribute: TaskAttribute ->
        try {
          delegate.insert(
            id = attribute.id,
            task_id = attribute.taskId,
            task_type_attribute_id = attribute.taskTypeAttributeId,
            number_value = attribute.numberValue,
            text_value = attribute.textValue,
            uuid_value = attribute.uuidValue,
            project_id = attribute.projectId,
            creator_user_id = attribute.creatorUserId,
            last_editor_user_id = attribute.lastEditorUserId,
            created_at = attribute.createdAt,
            updated_at = attribute.updatedAt,
            device_created_at = attribute.deviceCreatedAt,
            device_updated_at = attribute.deviceUpdatedAt,
            deleted_at = attribute.deletedAt
          )
        } catch (error: Throwable) {
          // Logs the model that failed, then rethrows so the transaction aborts rather than
          // skipping that row and going on.
          Lumber.e(error, "TaskAttributesTable#insert $attribute")
          throw error
        }
      }
    }
  }

  /**
   * Same transaction rule as insert, but a failure here propagates without being logged.
   */
  override fun insertOrReplace(models: List<TaskAttribute>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
          id = it.id,
          task_id = it.taskId,
          task_type_attribute_id = it.taskTypeAttributeId,
          number_value = it.numberValue,
          text_value = it.textValue,
          uuid_value = it.uuidValue,
          project_id = it.projectId,
          creator_user_id = it.creatorUserId,
          last_editor_user_id = it.lastEditorUserId,
          created_at = it.createdAt,
          updated_at = it.updatedAt,
          device_created_at = it.deviceCreatedAt,
          device_updated_at = it.deviceUpdatedAt,
          deleted_at = it.deletedAt
        )
      }
    }
  }

  override fun update(models: List<TaskAttribute>) {
    // Runs outside a transaction, so a failure part way through leaves the earlier rows of the
    // list already updated.
    models.forEach {
      delegate.update(
        id = it.id,
        task_id = it.taskId,
        project_id = it.projectId,
        task_type_attribute_id = it.taskTypeAttributeId,
        number_value = it.numberValue,
        text_value = it.textValue,
        uuid_value = it.uuidValue,
        creator_user_id = it.creatorUserId,
        last_editor_user_id = it.lastEditorUserId,
        created_at = it.createdAt,
        updated_at = it.updatedAt,
        device_created_at = it.deviceCreatedAt,
        device_updated_at = it.deviceUpdatedAt,
        deleted_at = it.deletedAt
      )
    }
  }
}
