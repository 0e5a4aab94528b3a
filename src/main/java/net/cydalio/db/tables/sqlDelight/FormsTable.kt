/*
 * Adapts the FormsQueries object to the Table interface for Form models keyed by UUID, and adds
 * read queries that return combined views of forms with template, user and status details. Batch
 * writes take a list of models, run inside one delegate transaction and copy each model field onto
 * a named query parameter. Single-row reads use executeAsOneOrNull and list reads use
 * executeAsList. Rows become models through FormsDbModelMapper, whose conversions to the combined
 * views are extension functions brought into scope with with(FormsDbModelMapper). Deleting models
 * first reduces them to their ids.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo

class FormsTable(
  private val delegate: FormsQueries
) : Table<Form, UUID> {

    override val tableName: TableName = TableName.FORMS

    override fun insert(models: List<Form>) {
        // The batch runs in a single transaction, so a failure on any model rolls back the rows
        // already inserted in this call.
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
                        sequence_number = model.sequenceNumber,
                        kind = model.kind,
                        checksum = model.checksum,
                        form_template_id = model.formTemplateId,
                        form_template_form_status_id = model.formTemplateFormStatusId,
                        owner_user_id = model.ownerUserId,
                        start_at = model.startAt,
                        end_at = model.endAt,
                        due_date = model.dueDate,
                        view_edit_permissions = model.viewEditPermissions,
                        type = model.type
                    )
                } catch(throwable: Throwable) {
                    // The model that failed is passed to Lumber.e together with the throwable,
                    // then the throwable is rethrown. Without the rethrow, the transaction would
                    // not roll back and the remaining models would still be inserted.
                    Lumber.e(throwable, "FormsTable#insert ${model}")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<Form>) {
        // Uses the same one-transaction batching as insert, but without the per-model catch, so an
        // exception propagates with no model attached.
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
                    sequence_number = model.sequenceNumber,
                    kind = model.kind,
                    checksum = model.checksum,
                    form_template_id = model.formTemplateId,
                    form_template_form_status_id = model.formTemplateFormStatusId,
                    owner_user_id = model.ownerUserId,
                    start_at = model.startAt,
                    end_at = model.endAt,
                    due_date = model.dueDate,
                    view_edit_permissions = model.viewEditPermissions,
                    type = model.type
                )
            }
        }
    }

    override fun update(models: List<Form>) {
        // Performs one update per model inside a single transaction, and id is supplied alongside
        // the other fields.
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
                    sequence_number = model.sequenceNumber,
                    kind = model.kind,
                    checksum = model.checksum,
                    form_template_id = model.formTemplateId,
                    form_template_form_status_id = model.formTemplateFormStatusId,
                    owner_user_id = model.ownerUserId,
                    start_at = model.startAt,
                    end_at = model.endAt,
                    due_date = model.dueDate,
                    view_edit_permissions = model.viewEditPermissions,
                    id = model.id
                )
            }
        }
    }

    /**
     * Only the id of each passed model is read, so changes to other fields of those models do not
     * affect the delete.
     */
    override fun delete(models: List<Form>) {
        deleteById(ids = models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Sends the whole id list in one deleteByIds call rather than one statement per id.
        delegate.deleteByIds(id = ids)
    }

    override fun deleteAll() {
        // Acts on the whole table across all projects, unlike deleteAllFormsIn.
        delegate.deleteAll()
    }

    override fun findById(id: UUID): Form? {
        // executeAsOneOrNull returns null when no row has this id, and the safe call then returns
        // null without mapping.
        val result = delegate.selectById(id = id).executeAsOneOrNull()

        return result?.let { FormsDbModelMapper.mapToModel(it) }
    }

    /**
     * Deletes by project id in one query without loading the forms first.
     */
    fun deleteAllFormsIn(projectId: UUID) {
        delegate.deleteByProjectId(project_id = projectId)
    }

    /**
     * mapToFormWithTemplateName is an extension declared inside FormsDbModelMapper. Wrapping each
     * call in with(FormsDbModelMapper) puts it in scope for the row.
     */
    fun selectActiveFormsWithTemplateNames(projectId: UUID): List<FormWithTemplateName> {
        return delegate
                .selectActiveFormsWithTemplateNames(project_id= projectId)
                .executeAsList()
                .map{ with(FormsDbModelMapper) { it.mapToFormWithTemplateName() } }
    }

    fun selectFormWithUserAndStatusInfo(formId: UUID): FormWithUserAndStatusInfo? {
        // Returns null when the query finds no row for formId. The let block runs only for a found
        // row.
        return delegate
                .selectFormWithUserAndStatusInfo(id = formId)
                .executeAsOneOrNull()
                ?.let {
                    with(FormsDbModelMapper) { it.mapToFormWithUserAndStatusInfo() }
                }
    }

    /**
     * onlyForOwner and followerUserId are forwarded unchanged as nullable Long parameters, null
     * included. How they filter the result is decided inside the query, not here.
     */
    fun selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
        projectId: UUID,
        onlyForOwner: Long?,
        followerUserId: Long?
    ): List<FormWithUserAndStatusInfo> {
        return delegate.selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
            project_id = projectId,
            only_for_owner = onlyForOwner,
            follower_user_id = followerUserId
        ).executeAsList().map { with(FormsDbModelMapper) { it.mapToFormWithUserAndStatusInfo() } }
    }

    /**
     * Rows are selected by task id and mapped one by one to FormWithTemplateName, the same way
     * selectActiveFormsWithTemplateNames maps them.
     */
    fun selectActiveFormsWithTemplateNameRelatedToTask(taskId: UUID): List<FormWithTemplateName> {
        return delegate
                .selectActiveFormsWithTemplateNameRelatedToTask(task_id = taskId)
                .executeAsList()
                .map{ with(FormsDbModelMapper) { it.mapToFormWithTemplateName() } }
    }
}
