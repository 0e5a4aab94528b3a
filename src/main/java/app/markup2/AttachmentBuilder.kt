/*
 * Turns a ThumbnailTask's thumbnail and full-size files into a video Attachment plus the upload
 * event that syncs it. The task runs first so that its S3 URLs can be set on the attachment. The
 * attachment's id then keys both pending file uploads, and the attachment and the event are
 * returned together as an AttachmentDataWithValue.
 */
package app.markup2

import events.AttachmentSync
import forms.AttachmentOperations
import net.cydalio.models.Attachment
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object AttachmentBuilder {
    fun createVideoAttachment(
        userId: Long,
        origin: Attachment.Origin,
        latitude: Double?,
        longitude: Double?,
        projectId: UUID,
        isoFormatter: DateTimeFormatter,
        attachmentsEngineer: AttachmentOperations,
        filesForUploadCreator: ThumbnailTask
    ): AttachmentDataWithValue {
        // One timestamp is used both as the attachment's creation time and, in epoch milliseconds,
        // as the batch number, so the two always match.
        val deviceCreatedAt = DateTime.now()
        val imageSet = filesForUploadCreator.create()
        // No original file is kept for a video here, so originalFileUrl stays null, which matches
        // the null originalFileToBeUploaded below.
        val attachment = attachmentsEngineer.buildAttachment(
            thumbUrl = imageSet.thumb.fileUploadInfo.s3Url,
            fullFileUrl = imageSet.full.fileUploadInfo.s3Url,
            originalFileUrl = null,
            kind = Attachment.Kind.VIDEO,
            origin = origin,
            latitude = latitude,
            longitude = longitude,
            projectId = projectId,
            userId = userId,
            currentDateTime = deviceCreatedAt,
            isoFormatter = isoFormatter
        )
        // Both files are tagged with the new attachment's id and the ATTACHMENT entity type, so
        // each upload links back to this attachment.
        val attachmentUpload = AttachmentSync.AttachmentUpload(
            attachment = attachment,
            apiUserId = userId,
            apiBatchNumber = deviceCreatedAt.millis,
            thumbFileToBeUploaded = imageSet.thumb.buildFileToBeUploaded(
                userId,
                attachment.id,
                FileToBeUploaded.FileSourceEntityType.ATTACHMENT,
                false
            ),
            fullFileToBeUploaded = imageSet.full.buildFileToBeUploaded(
                userId,
                attachment.id,
                FileToBeUploaded.FileSourceEntityType.ATTACHMENT,
                false
            ),
            originalFileToBeUploaded = null
        )
        return AttachmentDataWithValue(
            attachment = attachment,
            newDataFromUi = attachmentUpload
        )
    }
}
