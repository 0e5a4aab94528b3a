package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.models.AttachmentMultiHyperlink

/**
 * Field-by-field mapping of the join row linking an attachment to a multi hyperlink; named
 * arguments keep the mapping independent of parameter order.
 */
object AttachmentMultiHyperlinkDbModelMapper :
    DbModelMapper<AttachmentMultiHyperlink, Attachments_multi_hyperlink> {

    override fun Attachments_multi_hyperlink.mapToModel(): AttachmentMultiHyperlink {
        return AttachmentMultiHyperlink(
            id = id,
            projectId = project_id,
            attachmentId = attachment_id,
            multiHyperlinkId = multi_hyperlink_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            flattenedFileUrl = flattened_file_url,
            thumbUrl = thumb_url,
        )
    }
}
