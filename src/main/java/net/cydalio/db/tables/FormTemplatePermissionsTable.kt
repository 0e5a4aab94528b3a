/*
 * Reads and writes form template permission rows through the query object held in delegate, and
 * turns fetched rows into FormTemplatePermission with FormTemplatePermissionsDbModelMapper. Each
 * batch write (insert, insertOrReplace, update) runs its whole list inside one
 * delegate.transaction. It logs and rethrows the first failure, so later models in the list are
 * not attempted. Rows can be deleted by id, by project, or all at once, and tableName links the
 * class to its TableName entry.
 */
package net.cydalio.db.tables

import net.cydalio.db.local.FormTemplatePermissionsQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplatePermissionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplatePermission
import java.util.UUID

/**
 * Implements Table keyed by UUID; delegate is its only state, and every read and write goes
 * straight to it.
 */
class FormTemplatePermissionsTable(
    private val delegate: FormTemplatePermissionsQueries
) : Table<FormTemplatePermission, UUID> {
    /**
     * Returns null when the query yields no row; otherwise the single row is converted by the
     * mapper.
     */
    override fun findById(id: UUID): FormTemplatePermission? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let {
                FormTemplatePermissionsDbModelMapper.mapToModel(it)
            }
    }

    /**
     * Removes every permission of the given project in one query, selected by project id rather
     * than by the models' own ids.
     */
    fun deleteAllFormTemplatePermissionsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Passes only the model's id on to deletion, so the model's other fields play no part.
     */
    override fun delete(model: FormTemplatePermission) {
        deleteById(model.id)
    }

    /**
     * All models share one transaction and are written in list order; an empty list runs no insert
     * at all.
     */
    override fun insert(models: List<FormTemplatePermission>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        creator_user_id = model.creatorUserId,
                        last_editor_user_id = model.lastEditorUserId,
                        project_id = model.projectId,
                        created_at = model.createdAt,
                        updated_at = model.updatedAt,
                        device_created_at = model.deviceCreatedAt,
                        device_updated_at = model.deviceUpdatedAt,
                        deleted_at = model.deletedAt,
                        form_template_id = model.formTemplateId,
                        role = model.role,
                        kind = model.kind,
                        enabled = model.enabled
                    )
                } catch (t: Throwable) {
                    // The log text names the method but not the contents of the failing model.
                    Lumber.e(t, "FormTemplatePermissionsTable#insert model")
                    // Rethrowing ends the forEach and lets the exception leave the transaction
                    // block and reach the caller.
                    throw t
                }
            }
        }
    }

    /**
     * Same batch shape and failure handling as insert, but each model goes through the delegate's
     * insertOrReplace.
     */
    override fun insertOrReplace(models: List<FormTemplatePermission>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insertOrReplace(
                        id = model.id,
                        creator_user_id = model.creatorUserId,
                        last_editor_user_id = model.lastEditorUserId,
                        project_id = model.projectId,
                        created_at = model.createdAt,
                        updated_at = model.updatedAt,
                        device_created_at = model.deviceCreatedAt,
                        device_updated_at = model.deviceUpdatedAt,
                        deleted_at = model.deletedAt,
                        form_template_id = model.formTemplateId,
                        role = model.role,
                        kind = model.kind,
                        enabled = model.enabled
                    )
                } catch (t: Throwable) {
                    Lumber.e(t, "FormTemplatePermissionsTable#insertOrReplace model")
                    throw t
                }
            }
        }
    }

    /**
     * Each model is matched by its id; because the arguments are named, the position of id in the
     * call does not matter.
     */
    override fun update(models: List<FormTemplatePermission>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.update(
                        creator_user_id = model.creatorUserId,
                        last_editor_user_id = model.lastEditorUserId,
                        project_id = model.projectId,
                        created_at = model.createdAt,
                        updated_at = model.updatedAt,
                        device_created_at = model.deviceCreatedAt,
                        device_updated_at = model.deviceUpdatedAt,
                        deleted_at = model.deletedAt,
                        form_template_id = model.formTemplateId,
                        role = model.role,
                        kind = model.kind,
                        enabled = model.enabled,
                        id = model.id
                    )
                } catch (t: Throwable) {
                    Lumber.e(t, "FormTemplatePermissionsTable#update model")
                    throw t
                }
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Collects the ids first, so models with ids A and B become a single deleteById([A, B]) call
     * instead of two.
     */
    override fun delete(models: List<FormTemplatePermission>) {
        deleteById(models.map { it.id })
    }

    /**
     * Clears the whole table through one delegate call, with no project filter.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }

    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_PERMISSIONS
}
