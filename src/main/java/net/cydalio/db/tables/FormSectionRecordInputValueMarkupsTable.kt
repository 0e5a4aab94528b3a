/*
 * Stores and loads markups through the shared Table interface, keyed by UUID, by passing model
 * fields to the query delegate. Batch writes run one delegate call per model inside a single
 * delegate transaction. Deletes hand id lists straight to the delegate. Reads turn rows into
 * models with the db model mapper. Extra queries count a value's markups, purge a project's
 * markups and list active markups as MarkupEntity.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionRecordInputValueMarkupDbModelMapper
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.lib.MarkupEntity

class FormSectionRecordInputValueMarkupsTable(
    private val delegate: FormSectionRecordInputValueMarkupsQueries,
) : Table<FormSectionRecordInputValueMarkup, UUID> {

  override val tableName: TableName =
    TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS

  override fun insertOrReplace(models: List<FormSectionRecordInputValueMarkup>)  {
    // Wrapping the loop in one transaction makes the whole list one unit of work rather than one
    // step per row.
    delegate.transaction {
      models.forEach { markup ->
        delegate.insertOrReplace(
          id = markup.id,
          project_id = markup.projectId,
          form_section_record_input_value_id = markup.formSectionRecordInputValueId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          deleted_at = markup.deletedAt,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
        )
      }
    }
  }

  override fun insert(models: List<FormSectionRecordInputValueMarkup>)  {
    // Same field mapping as insertOrReplace; only the delegate query differs.
    delegate.transaction {
      models.forEach { markup ->
        delegate.insert(
          id = markup.id,
          project_id = markup.projectId,
          form_section_record_input_value_id = markup.formSectionRecordInputValueId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          deleted_at = markup.deletedAt,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
        )
      }
    }
  }

  override fun update(models: List<FormSectionRecordInputValueMarkup>) {
    // Each model's id picks the row, and every other field is passed so the row takes the model's
    // values.
    delegate.transaction {
      models.forEach { markup ->
        delegate.update(
          id = markup.id,
          project_id = markup.projectId,
          form_section_record_input_value_id = markup.formSectionRecordInputValueId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          deleted_at = markup.deletedAt,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
        )
      }
    }
  }

  override fun delete(models: List<FormSectionRecordInputValueMarkup>) {
    // Only the ids are read, so a model with stale fields still removes its row.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Gives null when no row matches; executeAsOneOrNull throws if the query returns more than one
   * row.
   */
  override fun findById(id: UUID): FormSectionRecordInputValueMarkup? =
    delegate.selectById(id)
      .executeAsOneOrNull()
      ?.let(FormSectionRecordInputValueMarkupDbModelMapper::mapToModel)

  // Markups business logic methods
  fun checkIfMarkupsExistFor(fsrivId: UUID): Boolean {
    val markupCount = delegate.countMarkupsByFormSectionRecordInputValueId(fsrivId)
      .executeAsOne()
    // A count of 3 gives true and 0 gives false, so callers learn only whether markups exist.
    return markupCount > 0L
  }

  fun deleteAllFSRIVMsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Rows become models first, then each model a MarkupEntity, keeping query order; no matching
   * rows gives an empty list.
   */
  fun selectActiveFSRIVMsByFormSectionRecordInputValueId(fsrivId: UUID): List<MarkupEntity> {
    return delegate.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId(fsrivId)
      .executeAsList()
      .let(FormSectionRecordInputValueMarkupDbModelMapper::mapToModels)
      .map { FormSectionRecordInputValueMarkupDbModelMapper.run { it.mapToMarkupEntity() } }
  }
}
