/*
 * Maps JSON keys for a fillable PDF form attachment onto FillablePdfFormAttachment. The five
 * fields declared here cover the attachment's own keys. create reads them along with shared fields
 * not declared in this class, such as projectId and the timestamps.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FillablePdfFormAttachment

/**
 * JSON mapper for [FillablePdfFormAttachment]
 */
class FillablePdfFormAttachmentMapper: BaseProjectResourceMapper<FillablePdfFormAttachment>() {

    private val id = field(FillablePdfFormAttachment::id, "id")
    private val resolvedConflict = field(FillablePdfFormAttachment::resolvedConflict, "resolved_conflict")
    private val name = field(FillablePdfFormAttachment::name, "name")
    private val fileSize = field(FillablePdfFormAttachment::fileSize, "file_size")
    private val fileUrl = field(FillablePdfFormAttachment::fileUrl, "file_url")

    override fun create(value: Value<FillablePdfFormAttachment>): FillablePdfFormAttachment {
        // Values are passed by position in the constructor's order, so the shared fields sit
        // between id and resolvedConflict and the file details come last. Swapping two arguments
        // of the same type would still compile but fill the wrong properties.
        return FillablePdfFormAttachment(
                value.of(id),
                value.of(creatorUserId),
                value.of(lastEditorUserId),
                value.of(projectId),
                value.of(resolvedConflict),
                value.of(createdAt),
                value.of(updatedAt),
                value.of(deviceCreatedAt),
                value.of(deviceUpdatedAt),
                value.of(deletedAt),
                value.of(name),
                value.of(fileSize),
                value.of(fileUrl))
    }
}
