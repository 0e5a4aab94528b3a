/*
 * Wraps the generated section-record queries as a Table keyed by UUID. On reads, query rows become
 * FormTemplateSectionRecord models through the db model mapper. On writes, each model's fields are
 * spread into positional query arguments. Bulk writes (insert, insertOrReplace, update) loop over
 * the list inside one delegate transaction, and deleting by model reduces the models to their ids
 * and reuses the id-based delete.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormTemplateSectionRecordsQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplateSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSectionRecord

class FormTemplateSectionRecordsTable(
    private val delegate: FormTemplateSectionRecordsQueries
) : Table<FormTemplateSectionRecord, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_SECTION_RECORDS

    /**
     * Runs the active-records query for one form template and maps the whole result list at once,
     * so no rows give an empty list.
     */
    fun selectActiveFormTemplateSectionRecordsIn(formTemplateId: UUID): List<FormTemplateSectionRecord> =
        FormTemplateSectionRecordsDbModelMapper
            .mapToModels(
                delegate
                    .selectActiveFormTemplateSectionRecordsIn(
                        formTemplateId
                    ).executeAsList()
            )

    /**
     * Returns null when the query finds no row; otherwise that row is mapped to a model.
     */
    override fun findById(id: UUID): FormTemplateSectionRecord? =
        delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { FormTemplateSectionRecordsDbModelMapper.mapToModel(it) }

    /**
     * Only the ids are read, so the other fields of the passed models play no part in what gets
     * deleted.
     */
    override fun delete(models: List<FormTemplateSectionRecord>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Filters by project id, not by form template, so records under every template of that project
     * are removed.
     */
    fun deleteAllFormTemplateSectionRecordsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<FormTemplateSectionRecord>) {
        // The whole list shares one transaction, and the loop stops at the first entry that
        // throws.
        delegate.transaction {
            models.forEach { entry ->
                try {
                    // Arguments are positional and must follow the query's parameter order, with
                    // id placed between deletedAt and name.
                    delegate.insert(
                        entry.projectId,
                        entry.creatorUserId,
                        entry.lastEditorUserId,
                        entry.createdAt,
                        entry.updatedAt,
                        entry.deviceCreatedAt,
                        entry.deviceUpdatedAt,
                        entry.deletedAt,
                        entry.id,
                        entry.name,
                        entry.ordinal,
                        entry.minValues,
                        entry.maxValues,
                        entry.formTemplateSectionId
                    )
                } catch (e: Throwable) {
                    // The message includes the entry itself so the failing row can be identified;
                    // rethrowing lets the failure leave the transaction block and skips the
                    // remaining entries.
                    Lumber.e(e, "FormTemplateSectionRecordsTable#insert $entry")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormTemplateSectionRecord>) {
        delegate.transaction {
            // Unlike insert, a failure here propagates without being logged first.
            models.forEach { entry ->
                delegate.insertOrReplace(
                    entry.projectId,
                    entry.creatorUserId,
                    entry.lastEditorUserId,
                    entry.createdAt,
                    entry.updatedAt,
                    entry.deviceCreatedAt,
                    entry.deviceUpdatedAt,
                    entry.deletedAt,
                    entry.id,
                    entry.name,
                    entry.ordinal,
                    entry.minValues,
                    entry.maxValues,
                    entry.formTemplateSectionId
                )
            }
        }
    }

    override fun update(models: List<FormTemplateSectionRecord>) {
        delegate.transaction {
            // Here id goes last, after the column values, unlike in insert; keep this order in
            // step with the update query's parameters.
            models.forEach { entry ->
                delegate
                    .update(
                        entry.projectId,
                        entry.creatorUserId,
                        entry.lastEditorUserId,
                        entry.createdAt,
                        entry.updatedAt,
                        entry.deviceCreatedAt,
                        entry.deviceUpdatedAt,
                        entry.deletedAt,
                        entry.name,
                        entry.ordinal,
                        entry.minValues,
                        entry.maxValues,
                        entry.formTemplateSectionId,
                        entry.id
                    )
            }
        }
    }
}
