/*
 * Adapts the FormTemplatesQueries object so that FormTemplate models can be written, read and
 * deleted through the shared Table interface, keyed by UUID. Batch writes take a list of models,
 * run the whole list inside one delegate transaction and copy each model field onto a named query
 * parameter. Reads run a query and pass the returned rows to FormTemplatesDbModelMapper to build
 * models. Deleting models first reduces them to their ids. Two extra operations work on all
 * templates of one project at once.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormTemplatesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplate

/**
 * The class holds no state except delegate, so each call goes straight to the query object.
 */
class FormTemplatesTable(
  private val delegate: FormTemplatesQueries
): Table<FormTemplate, UUID> {

    override val tableName: TableName = TableName.FORM_TEMPLATES

    /**
     * Deletes by project id in a single query rather than loading the templates and deleting them
     * by id.
     */
    fun deleteAllFormTemplatesIn(projectId: UUID) {
        delegate.deleteByProjectId(project_id = projectId)
    }

    /**
     * The rows are collected with executeAsList and mapped as one list rather than one row at a
     * time.
     */
    fun selectActiveFormTemplatesIn(projectId: UUID): List<FormTemplate> {
        val results = delegate.selectActiveFormTemplatesIn(project_id = projectId).executeAsList()
        return FormTemplatesDbModelMapper.mapToModels(results)
    }

    override fun insert(models: List<FormTemplate>) {
        // The batch runs in a single transaction, so if one insert throws, the rows already
        // inserted in this call are rolled back along with it.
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
                        name = model.name,
                        kind = model.kind,
                        checksum = model.checksum,
                        published_at = model.publishedAt,
                        view_edit_permissions = model.viewEditPermissions,
                        type = model.type
                    )
                } catch(throwable: Throwable) {
                    // The failing model is passed to Lumber.e along with the throwable before it
                    // is rethrown. The rethrow is what lets the surrounding transaction roll back
                    // the batch.
                    Lumber.e(throwable, "PelroRexTable#insert ${model}")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormTemplate>) {
        // Uses the same single-transaction batching as insert, but has no per-model catch.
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
                    kind = model.kind,
                    checksum = model.checksum,
                    published_at = model.publishedAt,
                    view_edit_permissions = model.viewEditPermissions,
                    type = model.type
                )
            }
        }
    }

    override fun update(models: List<FormTemplate>) {
        // Runs one update per model inside a single transaction and writes every field the model
        // carries, so the stored values are replaced by whatever the model holds.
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
                    kind = model.kind,
                    checksum = model.checksum,
                    published_at = model.publishedAt,
                    view_edit_permissions = model.viewEditPermissions,
                    type = model.type,
                    id = model.id
                )
            }
        }
    }

    /**
     * Only each model's id is used, so any other field values on the passed models do not affect
     * which rows are deleted.
     */
    override fun delete(models: List<FormTemplate>) {
        deleteById(ids = models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // All ids go to one deleteByIds call instead of one statement per id.
        delegate.deleteByIds(id = ids)
    }

    /**
     * Acts on the whole table across every project, unlike deleteAllFormTemplatesIn.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): FormTemplate? {
        // executeAsOneOrNull yields null when no row has this id. The safe call then skips mapping
        // and returns null.
        val result = delegate.selectById(id = id).executeAsOneOrNull()

        return result?.let { FormTemplatesDbModelMapper.mapToModel(it) }
    }
}
