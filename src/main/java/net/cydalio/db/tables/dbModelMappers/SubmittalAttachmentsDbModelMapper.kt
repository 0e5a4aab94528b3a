package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Selranex_attachments
import net.cydalio.models.SubmittalAttachment

/**
 * Maps a submittal attachment row to SubmittalAttachment. It links the attachment to its
 * submittal, to its action and to a separate attachment id, each taken from the row.
 */
internal object SubmittalAttachmentsDbModelMapper :
    DbModelMapper<SubmittalAttachment, Selranex_attachments> {
    /**
     * The original_url, file_url, flattened_file_url and thumb_url columns are copied to separate
     * fields. Callers choose which URL to use.
     */
    override fun Selranex_attachments.mapToModel(): SubmittalAttachment {
        val row = this
        return SubmittalAttachment(
            id = row.id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            projectId = row.project_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
            name = row.name,
            kind = row.kind,
            originalUrl = row.original_url,
            fileUrl = row.file_url,
            thumbUrl = row.thumb_url,
            fileSize = row.file_size,
            flattenedFileUrl = row.flattened_file_url,
            submittalId = row.selranex_id,
            submittalActionId = row.selranex_action_id,
            attachmentId = row.attachment_id
        )
    }
}
