/*
 * Maps a JSON object to an AttachmentMultiHyperlink in the same pattern as the markup mapper. Each
 * private property binds a model property to a JSON key, and create builds the model by reading
 * all eleven of them from the Value. The project and timestamp fields reuse the shared helper
 * factories, and no field here needs a custom adapter.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.AttachmentMultiHyperlink

class AttachmentMultiHyperlinkMapper : Mapper<AttachmentMultiHyperlink>() {

    private val id = field(AttachmentMultiHyperlink::id, "id")
    private val projectId = projectIdField()
    private val attachmentId = field(AttachmentMultiHyperlink::attachmentId, "attachment_id")
    private val multiHyperlinkId = field(AttachmentMultiHyperlink::multiHyperlinkId, "multi_hyperlink_id")
    private val flattenedFileUrl = field(AttachmentMultiHyperlink::flattenedFileUrl, "flattened_file_url")
    private val thumbUrl = field(AttachmentMultiHyperlink::thumbUrl, "thumb_url")
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<AttachmentMultiHyperlink>): AttachmentMultiHyperlink {
        // Every argument is named, so this order need not match either the field declarations or
        // the constructor's parameter order.
        return AttachmentMultiHyperlink(
                id = value.of(id),
                projectId = value.of(projectId),
                attachmentId = value.of(attachmentId),
                multiHyperlinkId = value.of(multiHyperlinkId),
                flattenedFileUrl = value.of(flattenedFileUrl),
                thumbUrl = value.of(thumbUrl),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt)
        )
    }
}
