/*
 * Stores and reads FormTemplateSectionRecordInput models through a generated query object, under
 * the generic Table contract keyed by UUID. The three batch writes wrap their per-row calls in one
 * delegate transaction and bind each model property to the query's snake_case parameter by name,
 * so a failing row rolls back the batch. Deletes go through id or project-id queries. Reads map
 * result rows back to models through FormTemplateSectionRecordInputsDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormTemplateSectionRecordInputsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormTemplateSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSectionRecordInput

class FormTemplateSectionRecordInputsTable(
    private val delegate: FormTemplateSectionRecordInputsQueries
) : Table<FormTemplateSectionRecordInput, UUID> {

    override val tableName get() = TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS

    /**
     * For a list of five inputs where the fourth throws, that row is logged with its full string
     * form, the first three inserts are undone and the fifth never runs; an empty list commits a
     * transaction with no writes.
     */
    override fun insert(models: List<FormTemplateSectionRecordInput>) =
        delegate.transaction {
            models.forEach { formTemplateSectionRecordInput ->
                try {
                    // Named arguments bind each value to its column-named parameter, so the call
                    // does not depend on argument order, and a renamed query parameter fails to
                    // compile instead of shifting values between columns.
                    delegate.insert(
                        project_id = formTemplateSectionRecordInput.projectId,
                        creator_user_id = formTemplateSectionRecordInput.creatorUserId,
                        last_editor_user_id = formTemplateSectionRecordInput.lastEditorUserId,
                        created_at = formTemplateSectionRecordInput.createdAt,
                        updated_at = formTemplateSectionRecordInput.updatedAt,
                        device_created_at = formTemplateSectionRecordInput.deviceCreatedAt,
                        device_updated_at = formTemplateSectionRecordInput.deviceUpdatedAt,
                        deleted_at = formTemplateSectionRecordInput.deletedAt,
                        id = formTemplateSectionRecordInput.id,
                        ordinal = formTemplateSectionRecordInput.ordinal,
                        min_values = formTemplateSectionRecordInput.minValues,
                        max_values = formTemplateSectionRecordInput.maxValues,
                        kind = formTemplateSectionRecordInput.kind,
                        form_data_type_id = formTemplateSectionRecordInput.formDataTypeId,
                        entity_type = formTemplateSectionRecordInput.entityType,
                        expression = formTemplateSectionRecordInput.expression,
                        summary_expression = formTemplateSectionRecordInput.summaryExpression,
                        form_template_section_record_id = formTemplateSectionRecordInput.formTemplateSectionRecordId,
                        default_entity_id = formTemplateSectionRecordInput.defaultEntityId
                    )
                } catch (t: Throwable) {
                    // Log the failing row before rethrowing so the transaction is rolled back
                    Lumber.e(t, "FormTemplateSectionRecordInputsTable#insert $formTemplateSectionRecordInput")
                    throw t
                }
            }
        }

    /**
     * Writes each input through the insert-or-replace query inside one transaction; an exception
     * from any row leaves the transaction and rolls back the rows written before it.
     */
    override fun insertOrReplace(models: List<FormTemplateSectionRecordInput>) =
        delegate.transaction {
            models.forEach { formTemplateSectionRecordInput ->
                delegate.insertOrReplace(
                    project_id = formTemplateSectionRecordInput.projectId,
                    creator_user_id = formTemplateSectionRecordInput.creatorUserId,
                    last_editor_user_id = formTemplateSectionRecordInput.lastEditorUserId,
                    created_at = formTemplateSectionRecordInput.createdAt,
                    updated_at = formTemplateSectionRecordInput.updatedAt,
                    device_created_at = formTemplateSectionRecordInput.deviceCreatedAt,
                    device_updated_at = formTemplateSectionRecordInput.deviceUpdatedAt,
                    deleted_at = formTemplateSectionRecordInput.deletedAt,
                    id = formTemplateSectionRecordInput.id,
                    ordinal = formTemplateSectionRecordInput.ordinal,
                    min_values = formTemplateSectionRecordInput.minValues,
                    max_values = formTemplateSectionRecordInput.maxValues,
                    kind = formTemplateSectionRecordInput.kind,
                    form_data_type_id = formTemplateSectionRecordInput.formDataTypeId,
                    entity_type = formTemplateSectionRecordInput.entityType,
                    expression = formTemplateSectionRecordInput.expression,
                    summary_expression = formTemplateSectionRecordInput.summaryExpression,
                    form_template_section_record_id = formTemplateSectionRecordInput.formTemplateSectionRecordId,
                    default_entity_id = formTemplateSectionRecordInput.defaultEntityId
                )
            }
        }

    /**
     * Writes 18 column values per model and passes id separately at the end; with named arguments
     * the position is free, so keeping id last only mirrors the generated update's parameter list.
     */
    override fun update(models: List<FormTemplateSectionRecordInput>) =
        delegate.transaction {
            models.forEach { formTemplateSectionRecordInput ->
                delegate.update(
                    project_id = formTemplateSectionRecordInput.projectId,
                    creator_user_id = formTemplateSectionRecordInput.creatorUserId,
                    last_editor_user_id = formTemplateSectionRecordInput.lastEditorUserId,
                    created_at = formTemplateSectionRecordInput.createdAt,
                    updated_at = formTemplateSectionRecordInput.updatedAt,
                    device_created_at = formTemplateSectionRecordInput.deviceCreatedAt,
                    device_updated_at = formTemplateSectionRecordInput.deviceUpdatedAt,
                    deleted_at = formTemplateSectionRecordInput.deletedAt,
                    ordinal = formTemplateSectionRecordInput.ordinal,
                    min_values = formTemplateSectionRecordInput.minValues,
                    max_values = formTemplateSectionRecordInput.maxValues,
                    kind = formTemplateSectionRecordInput.kind,
                    form_data_type_id = formTemplateSectionRecordInput.formDataTypeId,
                    entity_type = formTemplateSectionRecordInput.entityType,
                    expression = formTemplateSectionRecordInput.expression,
                    summary_expression = formTemplateSectionRecordInput.summaryExpression,
                    form_template_section_record_id = formTemplateSectionRecordInput.formTemplateSectionRecordId,
                    default_entity_id = formTemplateSectionRecordInput.defaultEntityId,
                    id = formTemplateSectionRecordInput.id
                )
            }
        }

    override fun delete(models: List<FormTemplateSectionRecordInput>) {
        // Reduces the models to their ids, so the other field values on the models do not affect
        // which rows are removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Sends the whole id list to one delegate query, with no explicit transaction around it.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row matches; more than one row makes executeAsOneOrNull throw rather
     * than pick one.
     */
    override fun findById(id: UUID): FormTemplateSectionRecordInput? =
        delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { FormTemplateSectionRecordInputsDbModelMapper.mapToModel(it) }

    fun deleteAllFormTemplateSectionRecordInputsIn(projectId: UUID) {
        // Clears rows by project id rather than by form template or row id, for project-wide
        // removal.
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The query decides which inputs count as active for the given form template; the mapper
     * converts the result list to models in the order the query returns.
     */
    fun selectActiveFormTemplateSectionRecordInputsIn(formTemplateId: UUID): List<FormTemplateSectionRecordInput> {
        return FormTemplateSectionRecordInputsDbModelMapper.mapToModels(
            delegate.selectActiveFormTemplateSectionRecordInputsIn(formTemplateId)
                .executeAsList()
        )
    }
}
