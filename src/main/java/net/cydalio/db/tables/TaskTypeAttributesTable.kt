/*
 * Persists task type attributes through a query delegate and reads them back as models, with the
 * mapper objects turning rows into TaskTypeAttribute and FormDataTypeValue values. Writes take a
 * list of models and copy every field onto the matching named query parameter. Insert and
 * insert-or-replace run the whole batch inside one delegate transaction, while update calls the
 * delegate row by row with no transaction block of its own. Rows can be deleted by ids, by
 * project, or all at once.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TaskTypeAttributesQueries
import net.cydalio.db.tables.dbModelMappers.FormDataTypeValuesDbModelMapper
import net.cydalio.db.tables.dbModelMappers.TaskTypeAttributesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskTypeAttribute

class TaskTypeAttributesTable(private val delegate: TaskTypeAttributesQueries) : Table<TaskTypeAttribute, UUID> {
  override val tableName = TableName.TASK_TYPE_ATTRIBUTES

  override fun findById(id: UUID): TaskTypeAttribute? {
    // Yields null when no row matches the id, because the mapper runs only on a non-null row.
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      TaskTypeAttributesDbModelMapper.mapToModel(it)
    }
  }

  /**
   * Which attributes count as active is decided by the delegate query, and this method only maps
   * the rows it returns.
   */
  fun selectActiveTaskTypeAttribute(projectId: UUID): List<TaskTypeAttribute> {
    return TaskTypeAttributesDbModelMapper.mapToModels(delegate.selectActiveTaskTypeAttributesInProject(projectId).executeAsList())
  }

  fun selectActiveValuesInTaskTypeAttribute(
    projectId: UUID,
    kind: TaskTypeAttribute.Kind
  ): List<FormDataTypeValue> {
    // The delegate query takes kind before projectId, the reverse of this method's parameter
    // order.
    return FormDataTypeValuesDbModelMapper.mapToModels(delegate.selectActiveValuesForTaskTypeAttribute(kind, projectId).executeAsList())
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun delete(models: List<TaskTypeAttribute>) {
    // Only the ids of the passed models are used, so their other fields play no part in the
    // delete.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<TaskTypeAttribute>) {
    delegate.transaction {
      models.forEach { attribute ->
        try {
          // The same twenty named arguments appear in insertOrReplace and update, so a column
          // change touches all three calls.
          delegate.insert(
            id = attribute.id,
            task_type_id = attribute.taskTypeId,
            name = attribute.name,
            kind = attribute.kind,
            ordinal = attribute.ordinal,
            precision = attribute.precision,
            reference_id = attribute.referenceId,
            default_value = attribute.defaultValue,
            minimum = attribute.minimum,
            maximum = attribute.maximum,
            is_required = attribute.isRequired,
            visible = attribute.visible,
            project_id = attribute.projectId,
            creator_user_id = attribute.creatorUserId,
            last_editor_user_id = attribute.lastEditorUserId,
            created_at = attribute.createdAt,
            updated_at = attribute.updatedAt,
            device_created_at = attribute.deviceCreatedAt,
            device_updated_at = attribute.deviceUpdatedAt,
            deleted_at = attribute.deletedAt
          )
        } catch (e: Throwable) {
          // The failing attribute is logged and the exception is rethrown, so it still propagates
          // out of the transaction block instead of being swallowed, and later attributes in the
          // list are not inserted.
          Lumber.e(e, "TaskTypeAttributesTable#insert $attribute")
          throw e
        }
      }
    }
  }

  /**
   * Same batch as insert, but it goes through the delegate's insertOrReplace query and logs no
   * failing row.
   */
  override fun insertOrReplace(models: List<TaskTypeAttribute>) {
    delegate.transaction {
      models.forEach { attribute ->
        delegate.insertOrReplace(
          id = attribute.id,
          task_type_id = attribute.taskTypeId,
          name = attribute.name,
          kind = attribute.kind,
          ordinal = attribute.ordinal,
          precision = attribute.precision,
          reference_id = attribute.referenceId,
          default_value = attribute.defaultValue,
          minimum = attribute.minimum,
          maximum = attribute.maximum,
          is_required = attribute.isRequired,
          visible = attribute.visible,
          project_id = attribute.projectId,
          creator_user_id = attribute.creatorUserId,
          last_editor_user_id = attribute.lastEditorUserId,
          created_at = attribute.createdAt,
          updated_at = attribute.updatedAt,
          device_created_at = attribute.deviceCreatedAt,
          device_updated_at = attribute.deviceUpdatedAt,
          deleted_at = attribute.deletedAt
        )
      }
    }
  }

  override fun update(models: List<TaskTypeAttribute>) {
    // Each attribute is written by a separate update call with no transaction block here, so a
    // throw partway leaves earlier rows updated unless the caller wraps this call in a
    // transaction.
    models.forEach { attribute ->
      delegate.update(
        id = attribute.id,
        task_type_id = attribute.taskTypeId,
        name = attribute.name,
        kind = attribute.kind,
        ordinal = attribute.ordinal,
        precision = attribute.precision,
        reference_id = attribute.referenceId,
        default_value = attribute.defaultValue,
        minimum = attribute.minimum,
        maximum = attribute.maximum,
        is_required = attribute.isRequired,
        visible = attribute.visible,
        project_id = attribute.projectId,
        creator_user_id = attribute.creatorUserId,
        last_editor_user_id = attribute.lastEditorUserId,
        created_at = attribute.createdAt,
        updated_at = attribute.updatedAt,
        device_created_at = attribute.deviceCreatedAt,
        device_updated_at = attribute.deviceUpdatedAt,
        deleted_at = attribute.deletedAt
      )
    }
  }

  /**
   * Removes every attribute row that the delegate's deleteByProjectId query matches for this
   * project.
   */
  fun deleteAllTaskTypeAttributesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }
}
