/*
 * Stores form section record values in the local SQLDelight database, turning
 * FormSectionRecordValue models into calls on FormSectionRecordValuesQueries and mapping rows back
 * through FormSectionRecordValuesDbModelMapper. The three batch writes each run their list inside
 * one delegate transaction. Deletes and lookups pass to single queries. A value row carries only
 * the shared audit columns, its id, an ordinal and its owning form section record.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordValuesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecordValue

class FormSectionRecordValuesTable(private val delegate: FormSectionRecordValuesQueries) : Table<FormSectionRecordValue, UUID> {

  /**
   * All models are inserted in one transaction, so one failing row rolls back the whole list.
   */
  override fun insert(models: List<FormSectionRecordValue>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            project_id = model.projectId,
            creator_user_id = model.creatorUserId,
            last_editor_user_id = model.lastEditorUserId,
            created_at = model.createdAt,
            updated_at = model.updatedAt,
            device_created_at = model.deviceCreatedAt,
            device_updated_at = model.deviceUpdatedAt,
            deleted_at = model.deletedAt,

            id = model.id,
            ordinal = model.ordinal,

            form_section_record_id = model.formSectionRecordId
          )
        } catch (e: Throwable) {
          Lumber.e(e, "FormSectionRecordValuesTable#insert $model")
          // The exception is rethrown after logging so the enclosing transaction aborts instead of
          // committing a partial batch.
          throw e
        }
      }
    }
  }

  /**
   * Same columns as insert through the replacing query; errors propagate unlogged but still abort
   * the transaction.
   */
  override fun insertOrReplace(models: List<FormSectionRecordValue>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          project_id = model.projectId,
          creator_user_id = model.creatorUserId,
          last_editor_user_id = model.lastEditorUserId,
          created_at = model.createdAt,
          updated_at = model.updatedAt,
          device_created_at = model.deviceCreatedAt,
          device_updated_at = model.deviceUpdatedAt,
          deleted_at = model.deletedAt,

          id = model.id,
          ordinal = model.ordinal,

          form_section_record_id = model.formSectionRecordId
        )
      }
    }
  }

  /**
   * Overwrites every non-id column, including ordinal and the owning record id, from the model; id
   * comes last and is not among the values written.
   */
  override fun update(models: List<FormSectionRecordValue>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          project_id = model.projectId,
          creator_user_id = model.creatorUserId,
          last_editor_user_id = model.lastEditorUserId,
          created_at = model.createdAt,
          updated_at = model.updatedAt,
          device_created_at = model.deviceCreatedAt,
          device_updated_at = model.deviceUpdatedAt,
          deleted_at = model.deletedAt,

          ordinal = model.ordinal,

          form_section_record_id = model.formSectionRecordId,

          id = model.id
        )
      }
    }
  }

  /**
   * Delegates to deleteById with the models' ids, so both delete paths share the deleteByIds
   * query.
   */
  override fun delete(models: List<FormSectionRecordValue>) {
    deleteById(models.map { it.id })
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override val tableName: TableName = TableName.FORM_SECTION_RECORD_VALUES

  override fun findById(id: UUID): FormSectionRecordValue? {
    return delegate
      .selectById(id)
      .executeAsOneOrNull()
      ?.let { FormSectionRecordValuesDbModelMapper.mapToModel(it) }
  }

  fun deleteAllFormSectionRecordValuesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Returns null when the query yields no row; any row it does return is mapped into a model.
   */
  fun selectActiveRecordValuesWithLastOrdinalInRecord(recordId: UUID) : FormSectionRecordValue? {
    return delegate
      .selectActiveRecordValuesWithLastOrdinalInRecord(recordId)
      .executeAsOneOrNull()
      ?.let { FormSectionRecordValuesDbModelMapper.mapToModel(it) }
  }

  /**
   * Maps the full result list in one call and keeps the query's row order.
   */
  fun selectActiveRecordValuesInForm(formId: UUID): List<FormSectionRecordValue> {
    return FormSectionRecordValuesDbModelMapper
      .mapToModels(
        delegate.selectActiveRecordValuesInForm(formId).executeAsList()
      )
  }

}
