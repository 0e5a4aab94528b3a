package app.markup2

import events.RfiAttachmentOp
import forms.RfiAttachmentRepository
import java.util.UUID
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Factory for creating RfiAttachment objects from media.
 *
 * Handles both photos and other files.
 */
object RfiAttachmentFactory {

    /**
     * Converts FileInfo.Type to RfiAttachment.Kind.
     * Photos are mapped to EXISTING_PHOTO, all others to EXISTING_FILE.
     */
    private fun FileInfo.Type.toAttachmentKind(): RfiAttachment.Kind {
        // Only PHOTO maps to EXISTING_PHOTO; every other type, including any added later, becomes
        // EXISTING_FILE.
        return when (this) {
            FileInfo.Type.PHOTO -> RfiAttachment.Kind.EXISTING_PHOTO
            else -> RfiAttachment.Kind.EXISTING_FILE
        }
    }

    /**
     * Creates a new RFI attachment event from existing media.
     *
     * This function delegates to the appropriate [RfiAttachmentRepository] function
     * based on the media type.
     *
     * @param existingMedia The existing media to create the attachment from.
     * @param projectId The project UUID.
     * @param rfiId The RFI UUID.
     * @param isoFormatter The ISO 8601 date formatter.
     * @param userId The user ID creating the attachment.
     * @return A [RfiAttachmentOp.Create] event.
     */
    fun createAttachmentFromMedia(
        existingMedia: ExistingMedia,
        projectId: UUID,
        rfiId: UUID,
        isoFormatter: DateTimeFormatter,
        userId: Long
    ): RfiAttachmentOp.Create {
        // The same instant is used for createdAt and the event's emissionTimestamp.
        val now = DateTime.now()
        val kind = existingMedia.type.toAttachmentKind()

        // Photos carry originalUrl and thumbUrl; the file path passes neither, only fullUrl.
        val attachment = when (kind) {
            RfiAttachment.Kind.EXISTING_PHOTO -> RfiAttachmentRepository.createAttachment(
                isoFormatter = isoFormatter,
                rfiAttachmentKind = RfiAttachment.Kind.EXISTING_PHOTO,
                currentDateTime = now,
                fullFileUrl = existingMedia.fullUrl,
                originalFileUrl = existingMedia.originalUrl,
                projectId = projectId,
                thumbUrl = existingMedia.thumbUrl ?: "",
                rfiId = rfiId,
                userId = userId,
                modelId = existingMedia.modelId
            )
            else -> RfiAttachmentRepository.createExistingFileAttachment(
                isoFormatter = isoFormatter,
                currentDateTime = now,
                fullFileUrl = existingMedia.fullUrl,
                projectId = projectId,
                rfiId = rfiId,
                userId = userId,
                existingFileId = existingMedia.modelId
            )
        }

        return RfiAttachmentOp.Create(
            rfiAttachment = attachment,
            apiUserId = userId,
            apiBatchNumber = now.millis
        )
    }
}
