/*
 * Stores and reads FormTemplateSection models through the FormTemplateSectionsQueries delegate,
 * under the generic Table contract keyed by UUID. Queries return rows that
 * FormTemplateSectionsDbModelMapper turns into models. Each list write runs all its rows in one
 * delegate transaction, so any thrown exception undoes the whole batch. Model deletion comes down
 * to deletion by id, and project-wide deletion goes straight to the delegate.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.FormTemplateSectionsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormTemplateSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSection

class FormTemplateSectionsTable(private val delegate: FormTemplateSectionsQueries) :
    Table<FormTemplateSection, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_SECTIONS

    /**
     * Removes every section row the delegate's query ties to projectId, whatever its form
     * template.
     */
    fun deleteAllFormTemplateSectionsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Calls the delegate's findActiveFormTemplatesIn query. The active filter lives in that query,
     * and this method maps the rows, giving an empty list when none match.
     */
    fun findActiveFormTemplateSectionsIn(formTemplateId: UUID): List<FormTemplateSection> {
        return FormTemplateSectionsDbModelMapper.mapToModels(
            delegate.findActiveFormTemplatesIn(formTemplateId).executeAsList()
        )
    }

    override fun insert(models: List<FormTemplateSection>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    // Arguments are named after the query's columns, so their order here need not
                    // follow the generated signature. A renamed column breaks the build rather
                    // than binding the wrong value.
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
                        name = model.name,
                        description = model.description,
                        ordinal = model.ordinal,
                        form_template_id = model.formTemplateId,
                        summary_expression = model.summaryExpression
                    )
                } catch (t: Throwable) {
                    // The throwable and the model's text go to Lumber.a.a. Rethrowing aborts the
                    // transaction, so earlier rows from the same list are rolled back and the
                    // caller still gets the error.
                    Lumber.a.a(t, "FormTemplateSectionsTable#insert $model")
                    throw t
                }
            }
        }
    }

    /**
     * Unlike insert, no catch wraps each row, so an exception leaves the transaction unreported
     * and rolls it back.
     */
    override fun insertOrReplace(models: List<FormTemplateSection>) {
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
                    name = model.name,
                    description = model.description,
                    ordinal = model.ordinal,
                    form_template_id = model.formTemplateId,
                    summary_expression = model.summaryExpression
                )
            }
        }
    }

    /**
     * Every column is rewritten from the model, and id is used only to pick the row, so it is not
     * among the changed values.
     */
    override fun update(models: List<FormTemplateSection>) {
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
                    name = model.name,
                    description = model.description,
                    ordinal = model.ordinal,
                    form_template_id = model.formTemplateId,
                    summary_expression = model.summaryExpression,
                    id = model.id
                )
            }
        }
    }

    /**
     * Only the ids matter here: the other fields of each model are ignored when choosing which
     * rows to delete.
     */
    override fun delete(models: List<FormTemplateSection>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Returns null when no row has this id. executeAsOneOrNull throws if more than one row comes
     * back.
     */
    override fun findById(id: UUID): FormTemplateSection? {
        val data = delegate.selectById(id).executeAsOneOrNull()
        return data?.let { FormTemplateSectionsDbModelMapper.mapToModel(data) }
    }
}
