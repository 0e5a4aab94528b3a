/*
 * Stores FormTemplateSectionRecordInput rows through the query object in delegate, and uses
 * FormTemplateSectionRecordInputsDbModelMapper to turn fetched rows into models, one at a time or
 * as a list. Each write takes a list and runs it inside a single delegate.transaction, making one
 * query call per model in list order. Only insert wraps each call so it can log the failing model
 * before rethrowing. Rows can be deleted by id list, by project, or across the whole table.
 */
package net.cydalio.db.tables

import net.cydalio.db.local.FormTemplateSectionRecordInputsQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplateSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSectionRecordInput
import java.util.UUID

/**
 * Implements Table keyed by UUID; the injected delegate is the only state, and every query below
 * goes through it.
 */
class FormTemplateSectionRecordInputsTable(
    private val delegate: FormTemplateSectionRecordInputsQueries
) : Table<FormTemplateSectionRecordInput, UUID> {
    /**
     * Runs the query for the given form template and maps the whole result in one call; when no
     * rows match, the result is an empty list.
     */
    fun selectActiveFormTemplateSectionRecordInputsIn(formTemplateId: UUID): List<FormTemplateSectionRecordInput> {
        return FormTemplateSectionRecordInputsDbModelMapper.mapToModels(
            delegate.selectActiveFormTemplateSectionRecordInputsIn(formTemplateId)
                .executeAsList()
        )
    }

    /**
     * Returns null when no row has this id; otherwise the one row is mapped to a model.
     */
    override fun findById(id: UUID): FormTemplateSectionRecordInput? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let {
                FormTemplateSectionRecordInputsDbModelMapper.mapToModel(it)
            }
    }

    /**
     * Deletes by project id, so one call removes the inputs of every form template in that
     * project.
     */
    fun deleteAllFormTemplateSectionRecordInputsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Every model is inserted in list order within one transaction; the first failure stops the
     * loop.
     */
    override fun insert(models: List<FormTemplateSectionRecordInput>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        projectId = model.projectId,
                        creatorUserId = model.creatorUserId,
                        lastEditorUserId = model.lastEditorUserId,
                        createdAt = model.createdAt,
                        updatedAt = model.updatedAt,
                        deviceCreatedAt = model.deviceCreatedAt,
                        deviceUpdatedAt = model.deviceUpdatedAt,
                        deletedAt = model.deletedAt,
                        id = model.id,
                        ordinal = model.ordinal,
                        minValues = model.minValues,
                        maxValues = model.maxValues,
                        kind = model.kind,
                        formDataTypeId = model.formDataTypeId,
                        entityType = model.entityType,
                        expression = model.expression,
                        summaryExpression = model.summaryExpression,
                        formTemplateSectionRecordId = model.formTemplateSectionRecordId,
                        defaultEntityId = model.defaultEntityId
                    )
                } catch (t: Throwable) {
                    // The message embeds the model's string form through $model, so the log shows
                    // which record failed.
                    Lumber.e(t, "FormTemplateSectionRecordInputsTable#insert $model")
                    // Rethrowing lets the exception leave the transaction block and reach the
                    // caller instead of being swallowed here.
                    throw t
                }
            }
        }
    }

    /**
     * Inserts or replaces each model inside one transaction; with no try/catch here, an exception
     * leaves the loop with no log entry from this class.
     */
    override fun insertOrReplace(models: List<FormTemplateSectionRecordInput>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    projectId = model.projectId,
                    creatorUserId = model.creatorUserId,
                    lastEditorUserId = model.lastEditorUserId,
                    createdAt = model.createdAt,
                    updatedAt = model.updatedAt,
                    deviceCreatedAt = model.deviceCreatedAt,
                    deviceUpdatedAt = model.deviceUpdatedAt,
                    deletedAt = model.deletedAt,
                    id = model.id,
                    ordinal = model.ordinal,
                    minValues = model.minValues,
                    maxValues = model.maxValues,
                    kind = model.kind,
                    formDataTypeId = model.formDataTypeId,
                    entityType = model.entityType,
                    expression = model.expression,
                    summaryExpression = model.summaryExpression,
                    formTemplateSectionRecordId = model.formTemplateSectionRecordId,
                    defaultEntityId = model.defaultEntityId
                )
            }
        }
    }

    /**
     * Matches each row by model.id and writes every other field; like insertOrReplace, it does not
     * log failures before they propagate.
     */
    override fun update(models: List<FormTemplateSectionRecordInput>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    projectId = model.projectId,
                    creatorUserId = model.creatorUserId,
                    lastEditorUserId = model.lastEditorUserId,
                    createdAt = model.createdAt,
                    updatedAt = model.updatedAt,
                    deviceCreatedAt = model.deviceCreatedAt,
                    deviceUpdatedAt = model.deviceUpdatedAt,
                    deletedAt = model.deletedAt,
                    ordinal = model.ordinal,
                    minValues = model.minValues,
                    maxValues = model.maxValues,
                    kind = model.kind,
                    formDataTypeId = model.formDataTypeId,
                    entityType = model.entityType,
                    expression = model.expression,
                    summaryExpression = model.summaryExpression,
                    formTemplateSectionRecordId = model.formTemplateSectionRecordId,
                    defaultEntityId = model.defaultEntityId,
                    id = model.id
                )
            }
        }
    }

    /**
     * Passes the whole id list to one delegate query rather than deleting one id at a time.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Maps models to ids first, e.g. models with ids A and B become deleteById([A, B]).
     */
    override fun delete(models: List<FormTemplateSectionRecordInput>) {
        deleteById(models.map { it.id })
    }

    /**
     * Clears the whole table regardless of project or form template.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Identifies this table through its TableName constant for callers that work with Table in
     * general.
     */
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS
}
