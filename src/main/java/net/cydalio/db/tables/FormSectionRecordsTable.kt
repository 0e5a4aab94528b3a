/*
 * Stores and reads FormSectionRecord models through the generated FormSectionRecordsQueries
 * object, with the same structure as the record-values table: a Table keyed by UUID. Insert,
 * insertOrReplace and update each loop over their list inside one delegate transaction, sending
 * every column of a model as positional arguments. Reads fetch rows by id or by form and turn them
 * into models with FormSectionRecordsDbModelMapper. Model deletion is routed through the id-based
 * delete, and a project-wide delete supports clearing one project's records.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordsQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecord

/**
 * The class holds only the query delegate. Each call therefore hits the database directly, with no
 * state kept between calls.
 */
class FormSectionRecordsTable(private val delegate: FormSectionRecordsQueries) : Table<FormSectionRecord, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_SECTION_RECORDS

    override fun insert(models: List<FormSectionRecord>) {
        // If any single insert throws, the transaction is left by that exception, so the earlier
        // inserts in the same list are rolled back as well.
        delegate.transaction {
            models.forEach { record ->
                try {
                    delegate.insert(
                        record.projectId,
                        record.creatorUserId,
                        record.lastEditorUserId,
                        record.createdAt,
                        record.updatedAt,
                        record.deviceCreatedAt,
                        record.deviceUpdatedAt,
                        record.deletedAt,
                        record.id,
                        record.name,
                        record.ordinal,
                        record.minValues,
                        record.maxValues,
                        record.formSectionId,
                        record.formTemplateSectionRecordId
                    )
                } catch (e: Throwable) {
                    // The record's string form is written to the log before the original exception
                    // is rethrown unchanged to the caller.
                    Lumber.e(e, "FormSectionRecordsTable#insert $record")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormSectionRecord>) {
        delegate.transaction {
            // No try/catch here, so a failing model aborts the batch without the extra log line
            // that insert writes.
            models.forEach { record ->
                delegate.insertOrReplace(
                    record.projectId,
                    record.creatorUserId,
                    record.lastEditorUserId,
                    record.createdAt,
                    record.updatedAt,
                    record.deviceCreatedAt,
                    record.deviceUpdatedAt,
                    record.deletedAt,
                    record.id,
                    record.name,
                    record.ordinal,
                    record.minValues,
                    record.maxValues,
                    record.formSectionId,
                    record.formTemplateSectionRecordId
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecord>) {
        delegate.transaction {
            // Fifteen positional arguments with id moved to the end. Any column change must update
            // this list, insert and insertOrReplace separately, each in its own parameter order.
            models.forEach { record ->
                delegate.update(
                    record.projectId,
                    record.creatorUserId,
                    record.lastEditorUserId,
                    record.createdAt,
                    record.updatedAt,
                    record.deviceCreatedAt,
                    record.deviceUpdatedAt,
                    record.deletedAt,
                    record.name,
                    record.ordinal,
                    record.minValues,
                    record.maxValues,
                    record.formSectionId,
                    record.formTemplateSectionRecordId,
                    record.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)
    /**
     * Duplicate models produce duplicate ids in the list handed to deleteByIds, since map does no
     * de-duplication.
     */
    override fun delete(models: List<FormSectionRecord>) = deleteById(models.map { it.id })

    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): FormSectionRecord? {
        // A missing id yields null here, which the safe-call below returns as is.
        val formSectionRecords = delegate.selectById(id).executeAsOneOrNull()

        return formSectionRecords?.let { FormSectionRecordsDbModelMapper.mapToModel(formSectionRecords) }
    }

    /**
     * This is a single delegate call scoped by project id, with no logging and no explicit
     * transaction of its own.
     */
    fun deleteAllFormSectionRecordsIn(projectId: UUID) {
        return delegate.deleteByProjectId(projectId)
    }

    fun selectActiveRecordsByFormId(
        formId: UUID
    ): List<FormSectionRecord> {
        // All rows the form query returns are materialised with executeAsList, so an unmatched
        // formId yields an empty list rather than null.
        return FormSectionRecordsDbModelMapper.mapToModels(
            delegate.selectActiveRecordsByFormId(
                formId
            ).executeAsList()
        )
    }
}
