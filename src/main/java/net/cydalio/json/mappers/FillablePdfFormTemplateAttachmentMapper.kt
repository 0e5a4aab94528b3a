/*
 * Maps JSON keys for a fillable PDF form template attachment onto
 * FillablePdfFormTemplateAttachment. It uses the same keys and argument order as the form
 * attachment mapper. Its five declared fields hold the template's own keys, and create combines
 * them with shared fields not declared in this class, such as projectId and the timestamps.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FillablePdfFormTemplateAttachment

/**
 * JSON mapper for [FillablePdfFormTemplateAttachment]
 */
class FillablePdfFormTemplateAttachmentMapper: BaseProjectResourceMapper<FillablePdfFormTemplateAttachment>() {

    private val id = field(FillablePdfFormTemplateAttachment::id, "id")
    private val resolvedConflict = field(FillablePdfFormTemplateAttachment::resolvedConflict, "resolved_conflict")
    private val name = field(FillablePdfFormTemplateAttachment::name, "name")
    private val fileSize = field(FillablePdfFormTemplateAttachment::fileSize, "file_size")
    private val fileUrl = field(FillablePdfFormTemplateAttachment::fileUrl, "file_url")

    override fun create(value: Value<FillablePdfFormTemplateAttachment>): FillablePdfFormTemplateAttachment {
        // Arguments go in the constructor's order: id, the user and project fields,
        // resolvedConflict, the five timestamps, then name, fileSize and fileUrl. Reordering any
        // two of the same type would still compile.
        return FillablePdfFormTemplateAttachment(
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
