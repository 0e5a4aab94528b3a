/*
 * Builds, from one set of prepared upload files, an attachment record with its upload event and a
 * bubble that links to that attachment with its create event. Each event gets its own
 * FileToBeUploaded entries for the same thumb, full and optional original files. The attachment
 * event's entries are tagged with the attachment id, and the bubble event's entries with the
 * bubble id. The same local files are therefore queued twice under different entity types.
 */
package app.markup2

import events.AttachmentSync
import events.BubbleSync
import forms.AttachmentOperations
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.FileToBeUploaded
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object AttachmentWithBubbleCreator {
    /**
     * filesForUploadCreator.create() runs first, and everything else depends on its result. An
     * OutOfMemoryError anywhere in the try is rethrown as OutOfContiguousSpace, while other
     * exceptions propagate unchanged.
     */
    fun createAttachmentAndBubble(bubbleKind: Bubble.Kind,
                                  attachmentKind: Attachment.Kind,
                                  projectId: UUID,
                                  taskId: UUID,
                                  userId: Long,
                                  latitude: Double?,
                                  longitude: Double?,
                                  isoFormatter: DateTimeFormatter,
                                  attachmentsEngineer: AttachmentOperations,
                                  filesForUploadCreator: ThumbnailTask): Pair<AttachmentSync.AttachmentUpload, BubbleSync.BubbleAttachmentCreate> {

        try {
            val filesForUpload = filesForUploadCreator.create()
            //create attachment
            val date = DateTime.now()

            // The S3 URLs come from the prepared files. The original URL is null when the creator
            // produced no original, and the origin is always BUBBLE_ATTACHMENT.
            val attachment = attachmentsEngineer.buildAttachment(filesForUpload.thumb.fileUploadInfo.s3Url,
                                                                 filesForUpload.full.fileUploadInfo.s3Url,
                                                                 filesForUpload.original?.fileUploadInfo?.s3Url,
                                                                 attachmentKind,
                                                                 Attachment.Origin.BUBBLE_ATTACHMENT,
                                                                 latitude,
                                                                 longitude,
                                                                 projectId,
                                                                 userId,
                                                                 date,
                                                                 isoFormatter)

            // The batch number is the attachment's creation time in epoch milliseconds, and all
            // three upload entries reference attachment.id.
            val attachmentUpload = AttachmentSync.AttachmentUpload(attachment,
                                                    userId,
                                                    apiBatchNumber = date.millis,
                                                    thumbFileToBeUploaded = filesForUpload.thumb.buildFileToBeUploaded(userId, attachment.id, FileToBeUploaded.FileSourceEntityType.ATTACHMENT),
                                                    fullFileToBeUploaded = filesForUpload.full.buildFileToBeUploaded(userId, attachment.id, FileToBeUploaded.FileSourceEntityType.ATTACHMENT),
                                                    originalFileToBeUploaded = filesForUpload.original?.buildFileToBeUploaded(userId, attachment.id, FileToBeUploaded.FileSourceEntityType.ATTACHMENT))

            //create bubble
            val bubbleDate = DateTime.now()
            // The bubble gets its own DateTime.now(), so its timestamps may trail the attachment's
            // slightly, plus a random id. Its file URLs are copied from the built attachment, so
            // they match whatever buildAttachment stored, and attachment.id links the two.
            val bubble = Bubble(UUID.randomUUID(),
                                isoFormatter.print(bubbleDate),
                                bubbleKind,
                                attachment.thumbUrl,
                                attachment.originalFileUrl,
                                attachment.fullFileUrl,
                                attachment.flattenedFileUrl,
                                latitude,
                                longitude,
                                projectId,
                                taskId,
                                userId,
                                attachment.id,
                                null,
                                null,
                                bubbleDate,
                                bubbleDate,
                                null)

            // These entries describe the same three files again, this time keyed to bubble.id with
            // entity type BUBBLE.
            val bubbleCreate = BubbleSync.BubbleAttachmentCreate(bubble = bubble,
                                                                 apiUserId = userId,
                                                                 apiBatchNumber = bubbleDate.millis,
                                                                 thumbFileToBeUploaded = filesForUpload.thumb.buildFileToBeUploaded(userId, bubble.id, FileToBeUploaded.FileSourceEntityType.BUBBLE),
                                                                 fullFileToBeUploaded = filesForUpload.full.buildFileToBeUploaded(userId, bubble.id, FileToBeUploaded.FileSourceEntityType.BUBBLE),
                                                                 originalFileToBeUploaded = filesForUpload.original?.buildFileToBeUploaded(userId, bubble.id, FileToBeUploaded.FileSourceEntityType.BUBBLE))

            return Pair(attachmentUpload, bubbleCreate)

        } catch (e: OutOfMemoryError) {
            // Callers see an OutOfContiguousSpace, which wraps the original error, rather than a
            // raw OutOfMemoryError.
            throw OutOfContiguousSpace(e)
        }
    }
}
