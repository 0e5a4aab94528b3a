/*
 * Stores FillablePdfFormTemplateAttachment models through the injected query object. Each write
 * copies every model field into a named query parameter, and each read turns returned rows back
 * into models with FillablePdfFormTemplateAttachmentsDbModelMapper. The batch writes (insert,
 * insertOrReplace and update) run their whole list inside one delegate.transaction call. Deletes
 * by model reduce to deletes by id. The project, URL and form lookups pass their argument straight
 * to matching queries.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FillablePdfFormTemplateAttachmentsQueries
import net.cydalio.db.tables.dbModelMappers.FillablePdfFormTemplateAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FillablePdfFormTemplateAttachment

class FillablePdfFormTemplateAttachmentsTable(private val delegate: FillablePdfFormTemplateAttachmentsQueries) : Table<FillablePdfFormTemplateAttachment, UUID> {

    override val tableName: TableName
        get() = TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS

    override fun insert(models: List<FillablePdfFormTemplateAttachment>) {
        // All inserts share one transaction. Because the catch below rethrows, the first failing
        // model stops the loop and its exception leaves the transaction block, so later models in
        // the list are not attempted.
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        creator_user_id = model.creatorUserId,
                        last_editor_user_id = model.lastEditorUserId,
                        project_id = model.projectId,
                        resolved_conflict = model.resolvedConflict,
                        created_at = model.createdAt,
                        updated_at = model.updatedAt,
                        device_created_at = model.deviceCreatedAt,
                        device_updated_at = model.deviceUpdatedAt,
                        deleted_at = model.deletedAt,
                        name = model.name,
                        file_size = model.fileSize,
                        file_url = model.fileUrl
                    )
                } catch (ex: Throwable) {
                    // Logs the exception with the model's string form so the failing row can be
                    // identified, then rethrows it unchanged.
                    Lumber.e(ex, "FillablePdfFormTemplateAttachmentsTable#insert $model")
                    throw ex
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FillablePdfFormTemplateAttachment>) {
        // This uses the same field mapping as insert but calls insertOrReplace, and it has no
        // catch, so a failure propagates without being logged here.
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    id = model.id,
                    creator_user_id = model.creatorUserId,
                    last_editor_user_id = model.lastEditorUserId,
                    project_id = model.projectId,
                    resolved_conflict = model.resolvedConflict,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    deleted_at = model.deletedAt,
                    name = model.name,
                    file_size = model.fileSize,
                    file_url = model.fileUrl
                )
            }
        }
    }

    override fun update(models: List<FillablePdfFormTemplateAttachment>) {
        // Every model is updated in the same transaction, and an empty list runs the transaction
        // with no statements.
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    creator_user_id = model.creatorUserId,
                    last_editor_user_id = model.lastEditorUserId,
                    project_id = model.projectId,
                    resolved_conflict = model.resolvedConflict,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    deleted_at = model.deletedAt,
                    name = model.name,
                    file_size = model.fileSize,
                    file_url = model.fileUrl,
                    id = model.id
                )
            }
        }
    }

    /**
     * Delegates to deleteById, so models with ids a and b become deleteByIds([a, b]) and both
     * delete paths end in one query.
     */
    override fun delete(models: List<FillablePdfFormTemplateAttachment>) =
        deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) =
        delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * This is not part of Table. It deletes by project id through a dedicated query instead of
     * loading models first.
     */
    fun deleteAllFormTemplateAttachmentsIn(projectId: UUID) =
        delegate.deleteByProjectId(projectId)

    /**
     * executeAsOneOrNull yields null when no row matches; the let then skips the mapper and
     * returns null.
     */
    override fun findById(id: UUID): FillablePdfFormTemplateAttachment? =
        delegate.selectById(id).executeAsOneOrNull()?.let { FillablePdfFormTemplateAttachmentsDbModelMapper.mapToModel(it) }

    /**
     * Returns the query's URL strings as they are, without mapping.
     */
    fun selectStaleFormTemplateAttachmentUrls(): List<String> =
        delegate.selectStaleFormTemplateAttachmentUrls().executeAsList()

    /**
     * executeAsOne expects exactly one result, so this query must always yield a single boolean
     * row.
     */
    fun selectIsActiveFormTemplateAttachmentPresentBy(fullFileUrl: String): Boolean =
        delegate.selectIsActiveFormTemplateAttachmentPresentBy(fullFileUrl).executeAsOne()

    /**
     * Looks up by a form's id rather than the attachment's own id, and returns null when no row
     * matches.
     */
    fun selectFormTemplateAttachmentForForm(formId: UUID): FillablePdfFormTemplateAttachment? =
            delegate.selectFormTemplateAttachmentForForm(formId).executeAsOneOrNull()?.let { FillablePdfFormTemplateAttachmentsDbModelMapper.mapToModel(it) }

}
