package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_attachments
import net.cydalio.models.RfiAttachment

/**
 * Copies each rfi_attachments column into RfiAttachment unchanged. The original, file, flattened
 * and thumbnail URLs stay distinct fields, so none is derived from another here.
 */
object RfiAttachmentsDbModelMapper : DbModelMapper<RfiAttachment, Rfi_attachments> {
    override fun Rfi_attachments.mapToModel(): RfiAttachment =
        RfiAttachment(
            id = id,
            rfiId = rfi_id,
            name = name,
            kind = kind,
            originalUrl = original_url,
            fileUrl = file_url,
            flattenedFileUrl = flattened_file_url,
            thumbUrl = thumb_url,
            fileSize = file_size,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            createdAt = created_at,
            updatedAt = updated_at,
            projectId = project_id,
            fwObjectId = fw_object_id,
            attachedTo = attached_to,
            attachmentId = attachment_id,
        )
}
