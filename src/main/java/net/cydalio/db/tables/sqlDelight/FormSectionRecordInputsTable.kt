/*
 * Stores form section record inputs in the local SQLDelight database by translating
 * FormSectionRecordInput models into calls on the generated FormSectionRecordInputsQueries and
 * translating result rows back through FormSectionRecordInputsDbModelMapper. The batch writes
 * (insert, insertOrReplace, update) each run their whole list inside one delegate transaction, so
 * a batch is applied as a unit. Deletes, lookups by id and the record, form and project queries
 * pass straight to single generated queries. Every read returns mapped models, never raw rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecordInput

class FormSectionRecordInputsTable(private val delegate: FormSectionRecordInputsQueries) : Table<FormSectionRecordInput, UUID> {

  /**
   * Each model becomes one insert inside a shared transaction, so if any row fails, rows already
   * inserted from the same list are rolled back with it.
   */
  override fun insert(models: List<FormSectionRecordInput>) {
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
            min_values = model.minValues,
            max_values = model.maxValues,
            kind = model.kind,
            form_data_type_id = model.formDataTypeId,
            entity_type = model.entityType,
            expression = model.expression,
            summary_expression = model.summaryExpression,
            form_section_record_id = model.formSectionRecordId,
            form_template_section_record_input_id = model.formTemplateSectionRecordInputId,
            default_entity_id = model.defaultEntityId
          )
        } catch (e: Throwable) {
          Lumber.e(e, "FormSectionRecordInputsTable#insert $model")
          // Rethrowing lets the transaction see the failure and roll back; swallowing it here
          // would commit the rest of the batch without the failed row.
          throw e
        }
      }
    }
  }

  /**
   * Writes the same columns as insert, but through the replacing query and without the
   * log-and-rethrow wrapper, so a failing row still aborts the transaction but leaves no log entry
   * from this class.
   */
  override fun insertOrReplace(models: List<FormSectionRecordInput>) {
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
          min_values = model.minValues,
          max_values = model.maxValues,
          kind = model.kind,
          form_data_type_id = model.formDataTypeId,
          entity_type = model.entityType,
          expression = model.expression,
          summary_expression = model.summaryExpression,
          form_section_record_id = model.formSectionRecordId,
          form_template_section_record_input_id = model.formTemplateSectionRecordInputId,
          default_entity_id = model.defaultEntityId
        )
      }
    }
  }

  /**
   * Every column except id is overwritten from the model, so fields left stale on the model are
   * written back as they are; id is passed last and is not among the values written.
   */
  override fun update(models: List<FormSectionRecordInput>) {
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
          min_values = model.minValues,
          max_values = model.maxValues,
          kind = model.kind,
          form_data_type_id = model.formDataTypeId,
          entity_type = model.entityType,
          expression = model.expression,
          summary_expression = model.summaryExpression,
          form_section_record_id = model.formSectionRecordId,
          form_template_section_record_input_id = model.formTemplateSectionRecordInputId,
          default_entity_id = model.defaultEntityId,
          id = model.id
        )
      }
    }
  }

  /**
   * Reduces the models to their ids so that deleting by model and deleting by id run the same
   * query; for example, two models give a two-element id list.
   */
  override fun delete(models: List<FormSectionRecordInput>) {
    deleteById(models.map { it.id })
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override val tableName: TableName = TableName.FORM_SECTION_RECORD_INPUTS

  /**
   * executeAsOneOrNull yields null when no row matches, and the mapper runs only on a row that
   * exists.
   */
  override fun findById(id: UUID): FormSectionRecordInput? {
    return delegate
      .selectById(id)
      .executeAsOneOrNull()
      ?.let { FormSectionRecordInputsDbModelMapper.mapToModel(it) }
  }

  /**
   * Runs as one statement outside any transaction opened by this class.
   */
  fun deleteAllFormSectionRecordInputsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * The rows are mapped as a whole list, keeping the order the query returns them in.
   */
  fun selectActiveInputsInRecord(recordId: UUID): List<FormSectionRecordInput> {
    return FormSectionRecordInputsDbModelMapper
      .mapToModels(
        delegate.selectActiveInputsInRecord(recordId).executeAsList()
      )
  }

  fun selectActiveInputsInForm(formId: UUID): List<FormSectionRecordInput> {
    return FormSectionRecordInputsDbModelMapper
      .mapToModels(
        delegate.selectActiveInputsInForm(formId).executeAsList()
      )
  }

}
