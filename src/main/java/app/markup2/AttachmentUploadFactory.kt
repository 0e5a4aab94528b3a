/*
 * Turns the files produced by a ThumbnailTask into an attachment record and the matching upload
 * change, and returns both together. Each file is linked to the attachment through the
 * attachment's id and the ATTACHMENT source type. An OutOfMemoryError raised while the files are
 * made or the records are built is rethrown as OutOfContiguousSpace. Other exceptions pass through
 * unchanged.
 */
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
     * Returns the object itself, so callers can pass the singleton around as a value.
     */
    val instance: AttachmentUploadFactory get() = this
    fun createAttachmentUpload(
            kind: Attachment.Kind,
            origin: Attachment.Origin,
            filesForUploadCreator: ThumbnailTask,
            userId: Long,
            projectId: UUID,
            latitude: Double?,
            longitude: Double?,
            isoFormatter: DateTimeFormatter,
            attachmentsEngineer: AttachmentOperations
    ): AttachmentWithData {
        try {
            // The thumb and full files are always read. The original may be missing, so every use
            // of it is null-safe.
            val filesForUpload = filesForUploadCreator.create()
            // One instant serves as both the attachment's creation time and the change's batch
            // number.
            val now = DateTime()
            // The attachment is named after the formatted time, not from a user-facing file name.
            val builtAttachment = attachmentsEngineer.buildAttachment(
                    thumbUrl = filesForUpload.thumb.fileUploadInfo.s3Url,
                    fullFileUrl = filesForUpload.full.fileUploadInfo.s3Url,
                    originalFileUrl = filesForUpload.original?.fileUploadInfo?.s3Url,
                    kind = kind,
                    origin = origin,
                    latitude = latitude,
                    longitude = longitude,
                    projectId = projectId,
                    userId = userId,
                    currentDateTime = now,
                    isoFormatter = isoFormatter
            )
            // Each file is built with the same user, the same attachment id and the same source
            // type. If the task made no original, originalFileToBeUploaded stays null.
            val builtAttachmentUpload = AttachmentSync.AttachmentUpload(
                    attachment = builtAttachment,
                    thumbFileToBeUploaded = filesForUpload.thumb
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtAttachment.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    fullFileToBeUploaded = filesForUpload.full
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtAttachment.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    originalFileToBeUploaded = filesForUpload.original
                            ?.buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtAttachment.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                            ),
                    apiUserId = userId,
                    apiBatchNumber = now.millis
            )
            // The attachment is returned next to its change, so callers can use the record without
            // unpacking the sync change.
            return AttachmentWithData(
                    attachment = builtAttachment,
                    newDataFromUi = builtAttachmentUpload
            )
        } catch (ex: OutOfMemoryError) {
            // Only errors thrown inside the try block are converted here.
            throw OutOfContiguousSpace(ex)
        }
    }
}
