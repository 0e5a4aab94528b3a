/*
 * Wraps the generated form-section-record queries as a Table keyed by UUID. On the way in, it
 * turns FormSectionRecord models into query arguments, and on the way out it maps rows back to
 * models through FormSectionRecordsDbModelMapper. Each bulk write (insert, insertOrReplace,
 * update) runs every model's statement inside one delegate transaction, so a list is written as a
 * unit. Deleting by model reduces to deleting by id.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecord

class FormSectionRecordsTable(
    private val delegate: FormSectionRecordsQueries
): Table<FormSectionRecord, UUID> {
    override val tableName: TableName = TableName.FORM_SECTION_RECORDS

    fun deleteAllFormSectionRecordsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun selectActiveRecordsByFormId(formId: UUID): List<FormSectionRecord> {
        // executeAsList reads every matching row eagerly before the whole list goes to the mapper
        // in one call.
        return FormSectionRecordsDbModelMapper.mapToModels(delegate.selectActiveRecordsByFormId(formId).executeAsList())
    }

    override fun insert(models: List<FormSectionRecord>) {
        // One transaction covers the whole list, and rows are written in list order. An exception
        // leaving the block rolls the transaction back, so rows inserted earlier in the same call
        // are not kept.
        delegate.transaction {
            models.forEach {
                // A failing row is logged with the model's string form so it can be identified,
                // then rethrown unchanged. Swallowing it here would let the transaction commit a
                // partial list.
                try {
                    delegate.insert(
                        project_id = it.projectId,
                        creator_user_id = it.creatorUserId,
                        last_editor_user_id = it.lastEditorUserId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        deleted_at = it.deletedAt,
                        id = it.id,
                        name = it.name,
                        ordinal = it.ordinal,
                        min_values = it.minValues,
                        max_values = it.maxValues,
                        form_section_id = it.formSectionId,
                        form_template_section_record_id = it.formTemplateSectionRecordId
                    )
                } catch (throwable: Throwable) {
                    Lumber.e(throwable, "FormSectionRecordsTable#insert $it")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormSectionRecord>) {
        // Uses the same single-transaction batching as insert but does no per-row logging, so a
        // failure propagates without naming the model.
        delegate.transaction {
            models.forEach {
                // Named arguments bind each model field to its column parameter, so the order
                // written here need not follow the generated function's parameter order.
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    id = it.id,
                    name = it.name,
                    ordinal = it.ordinal,
                    min_values = it.minValues,
                    max_values = it.maxValues,
                    form_section_id = it.formSectionId,
                    form_template_section_record_id = it.formTemplateSectionRecordId
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecord>) {
        delegate.transaction {
            models.forEach {
                // All fields except id are passed as values and id is passed on its own. This is
                // the same full field set that insert uses.
                delegate.update(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    name = it.name,
                    ordinal = it.ordinal,
                    min_values = it.minValues,
                    max_values = it.maxValues,
                    form_section_id = it.formSectionId,
                    form_template_section_record_id = it.formTemplateSectionRecordId,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<FormSectionRecord>) {
        // Only each model's id is used, and the ids are deleted together in a single deleteById
        // call.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): FormSectionRecord? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one does. A
        // found row goes through the mapper's single-row conversion.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FormSectionRecordsDbModelMapper.mapToModel(it) }
    }
}
