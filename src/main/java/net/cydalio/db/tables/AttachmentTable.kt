/*
 * Wraps the generated attachment queries as a Table of Attachment keyed by UUID. Rows become
 * models through AttachmentDbModelMapper, and models go back out as positional query arguments.
 * Reads call the delegate and map the result: lookups that can find nothing return null or an
 * empty list. Batch writes run every row inside one delegate transaction, so a row that throws
 * rolls back the whole batch. Whether an attachment is restricted is decided by AccessChecker,
 * given the mapped row or null.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.AttachmentQueries
import net.cydalio.db.tables.dbModelMappers.AttachmentDbModelMapper
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.ProjectUserRole
import text.AccessChecker

class AttachmentTable(
    internal val delegate: AttachmentQueries
) : Table<Attachment, UUID> {

    override val tableName: TableName = TableName.ATTACHMENTS

    /**
     * Returns null when no row has this id, instead of failing.
     */
    override fun findById(id: UUID): Attachment? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { AttachmentDbModelMapper.mapToModel(it) }
    }

    /**
     * Unlike findById, executeAsOne throws when the query yields no row, so callers must already
     * know an active attachment with this id exists.
     */
    fun findActiveAttachmentById(id: UUID) = AttachmentDbModelMapper.mapToModel(delegate.selectActiveAttachmentById(id).executeAsOne())

    fun findMediaLinkToFormForAttachmentRecordInputValue(
        recordInputValueId: UUID,
    ): MediaLink.ToForm? {
        // If the query finds no form, the method returns null at once rather than building a link
        // without an id.
        val persistFileFormId = delegate.selectFormIdForAttachmentRecordInputValue(recordInputValueId)
            .executeAsOneOrNull() ?: return null
        return MediaLink.ToForm(persistFileFormId)
    }

    /**
     * Returns null when the query finds no row; otherwise the mapper assembles the plan link from
     * the returned components.
     */
    fun findMediaLinkToFloorplanForAttachment(
        multiHyperlinkId: UUID,
    ): MediaLink.ToPlan? = delegate.selectComponentsForMediaLinkToFloorplanForAttachment(multiHyperlinkId)
        .executeAsOneOrNull()
        ?.let { AttachmentDbModelMapper.mapToMediaLinkToPlan(it) }

    /**
     * The nullable userId is handed to the query unchanged, so how a null user affects the result
     * is decided in the query itself.
     */
    fun findActiveMediaIn(projectId: UUID, userId: Long?): List<Attachment> {
        return AttachmentDbModelMapper.mapToModels(delegate.selectActiveMediaInProject(projectId, userId).executeAsList())
    }

    /**
     * Returns true as soon as any returned count is above zero. An empty result gives false. The
     * three exclude ids are all nullable UUIDs, so swapping two of them still compiles but skips
     * the wrong reference when counting.
     */
    fun isAttachmentBeingUsedById(
        attachmentId: UUID,
        attachmentKinds: List<Attachment.Kind>,
        excludeFsrivId: UUID?,
        excludeBubbleId: UUID?,
        excludeAmhId: UUID?
    ): Boolean {
        // The query takes the bubble id before the fsriv id
        return delegate.countUsageOfMediaAttachmentById(
            attachmentId,
            attachmentKinds,
            excludeBubbleId,
            excludeFsrivId,
            excludeAmhId
        ).executeAsList()
            .any { it > 0 }
    }

    fun findActiveFileByFileName(projectId: UUID, fileName: String): List<Attachment> {
        return AttachmentDbModelMapper.mapToModels(delegate.selectActiveFileByFileNameInProject(projectId, fileName).executeAsList())
    }

    /**
     * Despite the name, this runs the query and returns mapped models. All filters except
     * allowedRoles default to null and are passed through to the query as given.
     */
    fun getQueryForActiveNonHiddenAttachments(
        projectId: UUID,
        attachmentId: UUID? = null,
        lastEditorUserId: Long? = null,
        kind: Attachment.Kind? = null,
        pattern: String? = null,
        allowedRoles: List<ProjectUserRole>
    ): List<Attachment> {
        return AttachmentDbModelMapper.mapToModels(
            delegate.selectActiveNonHiddenAttachments(
                projectId,
                attachmentId,
                lastEditorUserId,
                kind,
                pattern,
                allowedRoles
            ).executeAsList())
    }

    /**
     * executeAsOne is used because an exists query always returns exactly one boolean row.
     */
    fun selectIsActiveAttachmentPresentBy(
        fullFileUrl: String
    ): Boolean = delegate.selectExistsActiveAttachment(fullFileUrl).executeAsOne()

    fun isAttachmentRestricted(
        attachmentId: UUID,
        projectId: UUID
    ): Boolean {
        // When no row matches this project and attachment, the result is null. AccessChecker then
        // receives null, and its own rule decides what that means.
        val attachment = delegate.isAttachmentRestricted(projectId, attachmentId).executeAsOneOrNull()?.let {
            AttachmentDbModelMapper.mapToModel(it)
        }
        return AccessChecker.isRestricted(attachment)
    }

    fun deleteAllAttachmentsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Only the ids of the given models are used; every other field is ignored.
     */
    override fun delete(models: List<Attachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<Attachment>) {
        // The transaction makes the batch all-or-nothing. An empty list opens it and writes
        // nothing.
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insert(
                    attachment.id,
                    attachment.name,
                    attachment.thumbUrl,
                    attachment.fullFileUrl,
                    attachment.flattenedFileUrl,
                    attachment.kind,
                    attachment.origin,
                    attachment.latitude,
                    attachment.longitude,
                    attachment.projectId,
                    attachment.creatorUserId,
                    attachment.lastEditorUserId,
                    attachment.folderId,
                    attachment.visibilityPermission,
                    attachment.createdAt,
                    attachment.updatedAt,
                    attachment.deviceCreatedAt,
                    attachment.deviceUpdatedAt,
                    attachment.deletedAt
                )
            }
        }
    }

    /**
     * Same argument order as insert; rows whose key already exists are handled by the replace
     * query rather than by this code.
     */
    override fun insertOrReplace(models: List<Attachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insertOrReplace(
                    attachment.id,
                    attachment.name,
                    attachment.thumbUrl,
                    attachment.fullFileUrl,
                    attachment.flattenedFileUrl,
                    attachment.kind,
                    attachment.origin,
                    attachment.latitude,
                    attachment.longitude,
                    attachment.projectId,
                    attachment.creatorUserId,
                    attachment.lastEditorUserId,
                    attachment.folderId,
                    attachment.visibilityPermission,
                    attachment.createdAt,
                    attachment.updatedAt,
                    attachment.deviceCreatedAt,
                    attachment.deviceUpdatedAt,
                    attachment.deletedAt
                )
            }
        }
    }

    /**
     * The id is passed last because it is the key the query matches on. Every other column,
     * including projectId and createdAt, is overwritten from the model, so a partially filled
     * model clears stored values.
     */
    override fun update(models: List<Attachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.update(
                    attachment.name,
                    attachment.thumbUrl,
                    attachment.fullFileUrl,
                    attachment.flattenedFileUrl,
                    attachment.kind,
                    attachment.origin,
                    attachment.latitude,
                    attachment.longitude,
                    attachment.projectId,
                    attachment.creatorUserId,
                    attachment.lastEditorUserId,
                    attachment.folderId,
                    attachment.visibilityPermission,
                    attachment.createdAt,
                    attachment.updatedAt,
                    attachment.deviceCreatedAt,
                    attachment.deviceUpdatedAt,
                    attachment.deletedAt,
                    attachment.id
                )
            }
        }
    }
}
