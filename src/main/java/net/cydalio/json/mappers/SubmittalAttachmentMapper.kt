package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.RfiAttachment
import net.cydalio.models.SubmittalAttachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Maps the JSON of one submittal attachment to a SubmittalAttachment, with field names in
 * snake_case. The shared helpers supply the audit fields that every synced model carries.
 */
class SubmittalAttachmentMapper: Mapper<SubmittalAttachment>() {

    /**
     * Each field pairs a model property with its JSON key, and create reads back only through
     * these handles.
     */
    private val id                  = field            (SubmittalAttachment::id,              "id")
    private val projectId           = projectIdField               ()
    private val creatorUserId      = creatorUserIdField          ()
    private val lastEditorUserId   = lastEditorUserIdField       ()
    private val createdAt           = createdAtField               ()
    private val updatedAt           = updatedAtField               ()
    private val deviceCreatedAt     = deviceCreatedAtField       ()
    private val deviceUpdatedAt     = deviceUpdatedAtField       ()
    private val deletedAt           = deletedAtField               ()
    private val submittalId         = field (SubmittalAttachment::submittalId,          "selranex_id")
    private val submittalActionId   = field (SubmittalAttachment::submittalActionId,    "selranex_action_id")
    private val attachmentId        = field (SubmittalAttachment::attachmentId,         "attachment_id")
    private val name                = field (SubmittalAttachment::name,                 "name")
    private val kind                = field (SubmittalAttachment::kind,                 "kind")
    private val originalUrl         = field (SubmittalAttachment::originalUrl,          "original_url")
    private val fileUrl             = field (SubmittalAttachment::fileUrl,              "file_url")
    private val thumbUrl            = field (SubmittalAttachment::thumbUrl,             "thumb_url")
    private val fileSize            = field (SubmittalAttachment::fileSize,             "file_size")
    private val flattenedFileUrl    = field (SubmittalAttachment::flattenedFileUrl,     "flattened_file_url")

    override fun create(value: Value<SubmittalAttachment>): SubmittalAttachment {

        val idValue                 : UUID                  = value.of(id)
        val creatorUserIdValue     : Long                  = value.of(creatorUserId)
        val lastEditorIdValue      : Long                  = value.of(lastEditorUserId)
        val projectIdValue          : UUID                  = value.of(projectId)
        val createdAtValue          : DateTime              = value.of(createdAt)
        val updatedAtValue          : DateTime              = value.of(updatedAt)
        val deviceCreatedAtValue    : DateTime              = value.of(deviceCreatedAt)
        val deviceUpdatedAtValue    : DateTime              = value.of(deviceUpdatedAt)
        val deletedAtValue          : DateTime              = value.of(deletedAt)
        val submittalIdValue        : UUID                  = value.of(submittalId)
        val submittalActionIdValue   : UUID                 = value.of(submittalActionId)
        val attachmentIdValue       : UUID                  = value.of(attachmentId)
        val nameValue               : String                = value.of(name)
        // The kind is typed as RfiAttachment.Kind, so submittal attachments share the kind values
        // of RFI attachments.
        val kindValue               : RfiAttachment.Kind    = value.of(kind)
        val originalUrlValue        : String                = value.of(originalUrl)
        val fileUrlValue            : String                = value.of(fileUrl)
        val thumbUrlValue           : String                = value.of(thumbUrl)
        // fileSize is the only nullable value read here, so a missing or null file_size is
        // allowed. Every other value is declared non-null.
        val fileSizeValue           : Int?                  = value.of(fileSize)
        val flattenedFileUrlValue   : String                = value.of(flattenedFileUrl)

        // The constructor takes positional arguments in an order unlike the reads above.
        // Timestamps come before the project and users, and flattenedFileUrl comes before
        // thumbUrl. Several neighbours share a type (UUID, Long, String), so a swap would still
        // compile. Check each position against the constructor when adding or moving fields.
        return SubmittalAttachment(idValue, createdAtValue, updatedAtValue, deviceCreatedAtValue,
                deviceUpdatedAtValue, deletedAtValue, projectIdValue, creatorUserIdValue, lastEditorIdValue, nameValue,
                kindValue, originalUrlValue, fileUrlValue, flattenedFileUrlValue, thumbUrlValue, fileSizeValue, submittalIdValue,
                submittalActionIdValue, attachmentIdValue)
    }
}
