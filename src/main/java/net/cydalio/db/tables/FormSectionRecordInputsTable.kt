/*
 * Adapts the form-section record input queries to the Table interface for FormSectionRecordInput.
 * Reads turn query rows into models through FormSectionRecordInputsDbModelMapper. Writes spread
 * each model's fields into named query parameters. Each batch write runs its whole list inside one
 * delegate transaction, while deletes and lookups forward straight to single queries. Which rows
 * count as active or belong to a project is decided by the queries, not here.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputsQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecordInput

/**
 * Holds no state beyond the delegate, so every call goes straight to the database through it.
 */
class FormSectionRecordInputsTable(private val delegate: FormSectionRecordInputsQueries) :
    Table<FormSectionRecordInput, UUID> {
    override val tableName = TableName.FORM_SECTION_RECORD_INPUTS

    /**
     * Runs the query by form id and maps the whole result list in one mapper call; a form with no
     * matching rows yields an empty list.
     */
    fun selectActiveInputsInForm(formId: UUID): List<FormSectionRecordInput> {
        return delegate.selectActiveInputsInForm(formId)
            .executeAsList()
            .let { FormSectionRecordInputsDbModelMapper.mapToModels(it) }
    }

    /**
     * Same pattern as selectActiveInputsInForm, keyed by record id instead.
     */
    fun selectActiveInputsInRecord(recordId: UUID): List<FormSectionRecordInput> {
        return delegate.selectActiveInputsInRecord(recordId)
            .executeAsList()
            .let { FormSectionRecordInputsDbModelMapper.mapToModels(it) }
    }

    /**
     * Removes rows by project id in a single query, with no transaction opened here.
     */
    fun deleteAllFormSectionRecordInputsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insert(models: List<FormSectionRecordInput>) {
        // All models are written inside one transaction; an empty list opens it and writes
        // nothing.
        delegate.transaction {
            models.forEach {
                // The per-row catch only logs which model failed and then rethrows, so the
                // exception still leaves the transaction block and reaches the caller.
                try {
                    delegate.insert(
                        projectId = it.projectId,
                        creatorUserId = it.creatorUserId,
                        lastEditorUserId = it.lastEditorUserId,
                        createdAt = it.createdAt,
                        updatedAt = it.updatedAt,
                        deviceCreatedAt = it.deviceCreatedAt,
                        deviceUpdatedAt = it.deviceUpdatedAt,
                        deletedAt = it.deletedAt,
                        id = it.id,
                        ordinal = it.ordinal,
                        minValues = it.minValues,
                        maxValues = it.maxValues,
                        kind_ = it.kind,
                        formDataTypeId_ = it.formDataTypeId,
                        entityType_ = it.entityType,
                        expression = it.expression,
                        summaryExpression = it.summaryExpression,
                        formSectionRecordId_ = it.formSectionRecordId,
                        formTemplateSectionRecordInputId = it.formTemplateSectionRecordInputId,
                        defaultEntityId = it.defaultEntityId
                    )
                } catch (throwable: Throwable) {
                    // The message embeds the model's string form so the failing row can be
                    // identified in the log.
                    Lumber.e(throwable, "FormSectionRecordInputsTable#insert $it")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormSectionRecordInput>) {
        delegate.transaction {
            models.forEach {
                // Unlike insert, there is no per-row catch here, so a failing row propagates
                // without being logged first.
                delegate.insertOrReplace(
                    projectId = it.projectId,
                    creatorUserId = it.creatorUserId,
                    lastEditorUserId = it.lastEditorUserId,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    deviceCreatedAt = it.deviceCreatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    deletedAt = it.deletedAt,
                    id = it.id,
                    ordinal = it.ordinal,
                    minValues = it.minValues,
                    maxValues = it.maxValues,
                    kind_ = it.kind,
                    formDataTypeId_ = it.formDataTypeId,
                    entityType_ = it.entityType,
                    expression = it.expression,
                    summaryExpression = it.summaryExpression,
                    formSectionRecordId_ = it.formSectionRecordId,
                    formTemplateSectionRecordInputId = it.formTemplateSectionRecordInputId,
                    defaultEntityId = it.defaultEntityId
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecordInput>) {
        delegate.transaction {
            models.forEach {
                // Named arguments bind every field to its parameter, so writing id last does not
                // change what is passed.
                delegate.update(
                    projectId = it.projectId,
                    creatorUserId = it.creatorUserId,
                    lastEditorUserId = it.lastEditorUserId,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    deviceCreatedAt = it.deviceCreatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    deletedAt = it.deletedAt,
                    ordinal = it.ordinal,
                    minValues = it.minValues,
                    maxValues = it.maxValues,
                    kind_ = it.kind,
                    formDataTypeId_ = it.formDataTypeId,
                    entityType_ = it.entityType,
                    expression = it.expression,
                    summaryExpression = it.summaryExpression,
                    formSectionRecordId_ = it.formSectionRecordId,
                    formTemplateSectionRecordInputId = it.formTemplateSectionRecordInputId,
                    defaultEntityId = it.defaultEntityId,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<FormSectionRecordInput>) {
        // Reduces the models to their ids and reuses deleteById, so only each model's id matters
        // and its other fields are ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Issues one query for the whole id list rather than one per id.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): FormSectionRecordInput? {
        // executeAsOneOrNull gives null when no row matches, and the safe call then skips mapping,
        // so null is returned.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputsDbModelMapper.mapToModel(it) }
    }
}
