package app.markup2

import events.AttachmentSync
import forms.AttachmentOperations
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.models.Attachment
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object AttachmentUploadFactory {
    /**
     * Builds an attachment and its upload event from generated files. Thumb and full files are
     * required, and the original is optional; when it is absent, the original URL and upload stay
     * null.
     */
    fun createAttachmentUpload(
            kind: Attachment.Kind,
            origin: Attachment.Origin?,
            filesForUploadCreator: ThumbnailTask,
            userId: Long,
            projectId: UUID,
            latitude: Double?,
            longitude: Double?,
            isoFormatter: DateTimeFormatter,
            attachmentsEngineer: AttachmentOperations
    ): AttachmentWithData {
        try {
            // File generation is inside the try, so an OutOfMemoryError while creating images is
            // converted too.
            val filesForUpload = filesForUploadCreator.create()
            val now = DateTime()
            // The attachment name is taken from the thumb file's URL, not from a user-facing file
            // name.
            val builtAttachment = attachmentsEngineer.buildAttachment(
                    name = filesForUpload.thumb.fileUploadInfo.s3Url,
                    fileUrl = filesForUpload.full.fileUploadInfo.s3Url,
                    originalFileUrl = filesForUpload.original?.fileUploadInfo?.s3Url,
                    attachmentKind = kind,
                    attachmentOrigin = origin,
                    latitude = latitude,
                    longitude = longitude,
                    projectId = projectId,
                    creatorId = userId,
                    now = now,
                    isoFormatter = isoFormatter
            )
            // Every file record points at the attachment id, so each upload can be linked back to
            // this attachment.
            val builtAttachmentUpload = AttachmentSync.AttachmentUpload(
                    instance = builtAttachment,
                    fileToBeUploaded = filesForUpload.thumb
                            .buildFileToBeUploaded(
                                    creatorId = userId,
                                    sourceEntityRemoteId = builtAttachment.id,
                                    sourceEntityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    fullDpiFileToBeUploaded = filesForUpload.full
                            .buildFileToBeUploaded(
                                    creatorId = userId,
                                    sourceEntityRemoteId = builtAttachment.id,
                                    sourceEntityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    originalFileToBeUploaded = filesForUpload.original
                            ?.buildFileToBeUploaded(
                                    creatorId = userId,
                                    sourceEntityRemoteId = builtAttachment.id,
                                    sourceEntityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    accountId = userId,
                    eventTimestamp = now.millis
            )
            return AttachmentWithData(
                    attachment = builtAttachment,
                    attachmentUpload = builtAttachmentUpload
            )
        } catch (ex: OutOfMemoryError) {
            // Only OutOfMemoryError is wrapped as OutOfContiguousSpace; other exceptions propagate
            // unchanged.
            throw OutOfContiguousSpace(ex)
        }
    }
}
