/*
 * Maps form template sections between the generated queries and FormTemplateSection models, giving
 * Table operations keyed by UUID. Reads run a query and hand the rows to the db model mapper.
 * Writes pass each model's fields positionally, with description and summaryExpression beside the
 * shared audit columns, and run each batch inside one delegate transaction. Removal by model
 * collapses to removal by id.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormTemplateSectionsQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplateSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSection

class FormTemplateSectionsTable(
    private val delegate: FormTemplateSectionsQueries
) : Table<FormTemplateSection, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_SECTIONS

    /**
     * Calls the delegate's findActiveFormTemplatesIn query with the template id and maps every
     * returned row, so no rows give an empty list.
     */
    fun findActiveFormTemplateSectionsIn(formTemplateId: UUID): List<FormTemplateSection> =
        delegate
            .findActiveFormTemplatesIn(formTemplateId)
            .executeAsList()
            .let { FormTemplateSectionsDbModelMapper.mapToModels(it) }

    /**
     * A missing row yields null rather than an exception.
     */
    override fun findById(id: UUID): FormTemplateSection? =
        delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { FormTemplateSectionsDbModelMapper.mapToModel(it) }

    override fun delete(models: List<FormTemplateSection>) {
        // Only the ids are taken from the models, so an empty list forwards an empty id list.
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Scoped by project id, so sections of all templates in that project are removed.
     */
    fun deleteAllFormTemplateSectionsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<FormTemplateSection>) {
        // One transaction wraps the whole list, and entries are inserted in list order.
        delegate.transaction {
            models.forEach { entry ->
                try {
                    // Argument order must match the query: id follows deletedAt, and
                    // summaryExpression comes last.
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
                        entry.description,
                        entry.ordinal,
                        entry.formTemplateId,
                        entry.summaryExpression
                    )
                } catch (e: Throwable) {
                    // The entry is put in the message to show which model failed, and rethrowing
                    // stops the loop and carries the failure out of the transaction block.
                    Lumber.e(e, "FormTemplateSectionsTable#insert $entry")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormTemplateSection>) {
        delegate.transaction {
            // Failures propagate unlogged here, unlike in insert.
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
                    entry.description,
                    entry.ordinal,
                    entry.formTemplateId,
                    entry.summaryExpression
                )
            }
        }
    }

    override fun update(models: List<FormTemplateSection>) {
        delegate.transaction {
            // For update, id moves after summaryExpression, so this argument list differs from the
            // ones used by insert and insertOrReplace.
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
                        entry.description,
                        entry.ordinal,
                        entry.formTemplateId,
                        entry.summaryExpression,
                        entry.id
                    )
            }
        }
    }
}
