/*
 * Maps JSON objects to RfiAttachment models. Each private field pairs a model property with a JSON
 * key, and create builds the model by reading all twenty of them from a Value. Fields shared with
 * other models come from helper functions, while attachment-specific ones name their snake_case
 * keys directly. The companion object holds lazily built enum adapters for the kind and
 * attached-to values.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.RfiAttachment

class RfiAttachmentMapper : Mapper<RfiAttachment>() {

    private val id = field(RfiAttachment::id, "id")
    /**
     * These common fields come from helper functions rather than explicit key strings, so their
     * JSON key names are set outside this class.
     */
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Each key string below must match the JSON key exactly; a misspelled key binds a different or
     * absent key.
     */
    private val rfiId = field(RfiAttachment::rfiId, "rfi_id")
    private val name = field(RfiAttachment::name, "name")
    private val kind = field(RfiAttachment::kind, "kind")
    private val originalUrl = field(RfiAttachment::originalUrl, "original_url")
    private val fileUrl = field(RfiAttachment::fileUrl, "file_url")
    private val flattenedFileUrl = field(RfiAttachment::flattenedFileUrl, "flattened_file_url")
    private val thumbUrl = field(RfiAttachment::thumbUrl, "thumb_url")
    private val fileSize = field(RfiAttachment::fileSize, "file_size")
    private val fwObjectId = field(RfiAttachment::fwObjectId, "fw_object_id")
    private val attachedTo = field(RfiAttachment::attachedTo, "attached_to")
    private val attachmentId = field(RfiAttachment::attachmentId, "attachment_id")

    /**
     * Every declared field is passed to value.of by named argument; a field declared above but not
     * read here would be dropped.
     */
    override fun create(value: Value<RfiAttachment>): RfiAttachment {
        // The two user ids are converted with toLong here, not by their fields, to fit the
        // constructor's Long parameters.
        return RfiAttachment(
                id = value.of(id),
                projectId = value.of(projectId),
                creatorUserId = value.of(creatorUserId).toLong(),
                lastEditorUserId = value.of(lastEditorUserId).toLong(),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt),
                rfiId = value.of(rfiId),
                name = value.of(name),
                kind = value.of(kind),
                originalUrl = value.of(originalUrl),
                fileUrl = value.of(fileUrl),
                flattenedFileUrl = value.of(flattenedFileUrl),
                thumbUrl = value.of(thumbUrl),
                fileSize = value.of(fileSize),
                fwObjectId = value.of(fwObjectId),
                attachedTo = value.of(attachedTo),
                attachmentId = value.of(attachmentId)
        )
    }

    /**
     * Each adapter is built on first access through lazy and reused afterwards.
     */
    companion object {
        // Any unrecognized JSON value is read as UNKNOWN
        val RFI_ATTACHMENT_ATTACHED_TO_JSON_ADAPTER by lazy {
            // Constants are matched through ENUM_LOWER_CASE_FORMATTER, and the last argument
            // supplies the fallback constant.
            EnumJsonAdapter(
                    RfiAttachment.AttachedTo::class.java,
                    ENUM_LOWER_CASE_FORMATTER,
                    { RfiAttachment.AttachedTo.UNKNOWN }
            )
        }

        // Any unrecognized JSON value is read as UNKNOWN
        val RFI_ATTACHMENT_KIND_JSON_ADAPTER by lazy {
            EnumJsonAdapter(
                    RfiAttachment.Kind::class.java,
                    ENUM_LOWER_CASE_FORMATTER,
                    { RfiAttachment.Kind.UNKNOWN }
            )
        }
    }
}
