/*
 * Wraps the generated attachment queries so callers work with Attachment models instead of
 * database rows, and implements the UUID-keyed Table contract. Reads run a query on the delegate,
 * execute it, and pass each row through AttachmentDbModelMapper. Existence and usage checks return
 * booleans straight from the query results. Batch writes copy every Attachment field into named
 * query parameters inside one delegate transaction, so each batch is applied as a whole. Deleting
 * by model reduces to deleting by id, and the class holds no state beyond the delegate.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.AttachmentQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.AttachmentDbModelMapper
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.utils.AttachmentRestrictionChecker

/**
 * Every method forwards to the same delegate and nothing is cached, so each read reflects the
 * database at the moment of the call.
 */
class AttachmentTable(private val delegate: AttachmentQueries) : Table<Attachment, UUID> {
    /**
     * Identifies this table through the TableName value that the Table interface requires.
     */
    override val tableName = TableName.ATTACHMENTS

    /**
     * Removes the project's attachment rows in a single query call without loading models first,
     * unlike delete, which needs models to collect their ids.
     */
    fun deleteAllAttachmentsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns null when the active query finds no row; executeAsOneOrNull throws if it finds more
     * than one, so the id is expected to match at most one active row.
     */
    fun findActiveAttachmentById(id: UUID): Attachment? =
        delegate.selectActiveAttachmentById(id).executeAsOneOrNull()?.let(AttachmentDbModelMapper::mapToModel)

    /**
     * executeAsOne requires exactly one result row, which an exists query supplies, and its
     * boolean is returned directly without any mapping.
     */
    fun selectIsActiveAttachmentPresentBy(fullFileUrl: String): Boolean =
        delegate.selectExistsActiveAttachment(fullFileUrl).executeAsOne()

    // The query takes the bubble id before the fsriv id.
    fun isAttachmentBeingUsedById(attachmentId: UUID, attachmentKinds: List<Attachment.Kind>, excludeFsrivId: UUID?,
                                  excludeBubbleId: UUID?, excludeAmhId: UUID?): Boolean =
        delegate.countUsageOfMediaAttachmentById(attachmentId, attachmentKinds, excludeBubbleId, excludeFsrivId, excludeAmhId)
            .executeAsList().any { it > 0 }

    /**
     * The whole result list is mapped in one mapper call, and an empty result gives an empty list.
     */
    fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<Attachment> =
        AttachmentDbModelMapper.mapToModels(
            delegate.selectActiveItemsByMultiHyperlinkId(
                multiHyperlinkId
            ).executeAsList()
        )

    /**
     * userId is nullable and goes to the query unchanged; how a null affects the result is decided
     * inside the query.
     */
    fun findActiveMediaIn(
        projectId: UUID,
        userId: Long?
    ): List<Attachment> =
        AttachmentDbModelMapper.mapToModels(
            delegate.selectActiveMediaInProject(
                projectId,
                userId
            ).executeAsList()
        )

    /**
     * Returns a list rather than a single model, so several active files sharing a name in the
     * project all come back.
     */
    fun findActiveFileByFileName(
        projectId: UUID,
        fileName: String
    ): List<Attachment> =
        delegate.selectActiveFileByFileNameInProject(
            project_id = projectId,
            name = fileName
        ).executeAsList().let(AttachmentDbModelMapper::mapToModels)

    /**
     * Only the form id is read; a missing row yields null, and otherwise the id is wrapped in
     * MediaLink.ToForm.
     */
    fun findMediaLinkToFormForAttachmentRecordInputValue(attachmentId: UUID): MediaLink.ToForm? =
        delegate.selectFormIdForAttachmentRecordInputValue(attachmentId)
            .executeAsOneOrNull()?.let { formId -> MediaLink.ToForm(formId) }

    /**
     * The row holds several components, and the mapper's extension function, brought into scope by
     * with, turns them into a MediaLink.ToPlan; no row gives null.
     */
    fun findMediaLinkToFloorplanForAttachment(attachmentId: UUID): MediaLink.ToPlan? =
        delegate.selectComponentsForMediaLinkToFloorplanForAttachment(
            id = attachmentId
        ).executeAsOneOrNull()?.let { with(AttachmentDbModelMapper) { it.mapToMediaLinkToPlan() } }

    /**
     * Despite the name, the query is executed here and mapped models are returned; the optional
     * filters default to null and are passed in declaration order, while allowedRoles must always
     * be given.
     */
    fun getQueryForActiveNonHiddenAttachments(
        projectId: UUID,
        attachmentId: UUID? = null,
        lastEditorUserId: Long? = null,
        kind: Attachment.Kind? = null,
        pattern: String? = null,
        allowedRoles: List<ProjectUserRole>
    ): List<Attachment> =
        delegate.selectActiveNonHiddenAttachments(
            projectId,
            attachmentId,
            lastEditorUserId,
            kind,
            pattern,
            allowedRoles
        ).executeAsList()
            .let(AttachmentDbModelMapper::mapToModels)

    /**
     * Returns the raw name strings with no mapping step.
     */
    fun getQueryForActiveAttachmentFileNames(projectId: UUID): List<String> =
        delegate.selectActiveAttachmentFileNamesInProject(projectId)
            .executeAsList()

    /**
     * A missing row becomes a null model that is still handed to AttachmentRestrictionChecker, so
     * for an unknown id the checker alone decides the result.
     */
    fun isAttachmentRestricted(attachmentId: UUID, projectId: UUID): Boolean =
        delegate.isAttachmentRestricted(
            project_id = projectId,
            id = attachmentId
        ).executeAsOneOrNull().let { attachment ->
            AttachmentRestrictionChecker.isRestricted(attachment?.let(AttachmentDbModelMapper::mapToModel))
        }

    /**
     * All rows go into one transaction: if any insert throws, the rows already inserted in this
     * call are rolled back with it.
     */
    override fun insert(models: List<Attachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insert(
                    id = attachment.id,
                    name = attachment.name,
                    thumb_url = attachment.thumbUrl,
                    full_file_url = attachment.fullFileUrl,
                    flattened_file_url = attachment.flattenedFileUrl,
                    kind = attachment.kind,
                    origin = attachment.origin,
                    latitude = attachment.latitude,
                    longitude = attachment.longitude,
                    project_id = attachment.projectId,
                    creator_user_id = attachment.creatorUserId,
                    last_editor_user_id = attachment.lastEditorUserId,
                    folder_id = attachment.folderId,
                    visibility_permission = attachment.visibilityPermission,
                    created_at = attachment.createdAt,
                    updated_at = attachment.updatedAt,
                    device_created_at = attachment.deviceCreatedAt,
                    device_updated_at = attachment.deviceUpdatedAt,
                    deleted_at = attachment.deletedAt
                )
            }
        }
    }

    /**
     * Uses the same field mapping and single transaction as insert, but sends each model to the
     * delegate's insertOrReplace statement.
     */
    override fun insertOrReplace(models: List<Attachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insertOrReplace(
                    id = attachment.id,
                    name = attachment.name,
                    thumb_url = attachment.thumbUrl,
                    full_file_url = attachment.fullFileUrl,
                    flattened_file_url = attachment.flattenedFileUrl,
                    kind = attachment.kind,
                    origin = attachment.origin,
                    latitude = attachment.latitude,
                    longitude = attachment.longitude,
                    project_id = attachment.projectId,
                    creator_user_id = attachment.creatorUserId,
                    last_editor_user_id = attachment.lastEditorUserId,
                    folder_id = attachment.folderId,
                    visibility_permission = attachment.visibilityPermission,
                    created_at = attachment.createdAt,
                    updated_at = attachment.updatedAt,
                    device_created_at = attachment.deviceCreatedAt,
                    device_updated_at = attachment.deviceUpdatedAt,
                    deleted_at = attachment.deletedAt
                )
            }
        }
    }

    /**
     * The id is passed last and only as the key argument, while every other column value is taken
     * from the model.
     */
    override fun update(models: List<Attachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                val id = attachment.id
                delegate.update(
                    name = attachment.name,
                    thumb_url = attachment.thumbUrl,
                    full_file_url = attachment.fullFileUrl,
                    flattened_file_url = attachment.flattenedFileUrl,
                    kind = attachment.kind,
                    origin = attachment.origin,
                    latitude = attachment.latitude,
                    longitude = attachment.longitude,
                    project_id = attachment.projectId,
                    creator_user_id = attachment.creatorUserId,
                    last_editor_user_id = attachment.lastEditorUserId,
                    folder_id = attachment.folderId,
                    visibility_permission = attachment.visibilityPermission,
                    created_at = attachment.createdAt,
                    updated_at = attachment.updatedAt,
                    device_created_at = attachment.deviceCreatedAt,
                    device_updated_at = attachment.deviceUpdatedAt,
                    deleted_at = attachment.deletedAt,
                    id = id
                )
            }
        }
    }

    /**
     * Reduces the models to their ids so deletion has one path; for models [a, b] this calls
     * deleteById([a.id, b.id]).
     */
    override fun delete(models: List<Attachment>) {
        deleteById(
            ids = models.map(Attachment::id)
        )
    }

    /**
     * Passes the whole id list to a single query call, with no transaction wrapper.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Clears the table through one delegate call that is not limited to any project.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Uses selectById rather than the active query, with the same null-on-miss handling as
     * findActiveAttachmentById.
     */
    override fun findById(id: UUID): Attachment? =
        delegate.selectById(id)
            .executeAsOneOrNull()?.let(AttachmentDbModelMapper::mapToModel)
}
