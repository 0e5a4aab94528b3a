/*
 * Builds an RFI attachment record and its creation change from the files a ThumbnailTask produces,
 * linking each file to the record's id with the RFI_ATTACHMENT source type. modelId is optional
 * and defaults to null. One timestamp serves as both the creation time and the batch number. An
 * OutOfMemoryError is rethrown as OutOfContiguousSpace.
 */
package app.markup2

import events.RfiAttachmentOp
import forms.RfiAttachmentRepository
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object RfiAttachmentUploadFactory {
    val instance: RfiAttachmentUploadFactory get() = this
    fun createRfiAttachmentUpload(
            kind: RfiAttachment.Kind,
            projectId: UUID,
            rfiId: UUID,
            userId: Long,
            modelId: UUID? = null,
            isoFormatter: DateTimeFormatter,
            filesForUploadCreator: ThumbnailTask
    ): RfiAttachmentOp.Create {
        try {
            // The thumb and full files are required. The original may be absent, in which case its
            // URL is null.
            val filesForUpload = filesForUploadCreator.create()
            val now = DateTime.now()
            val builtRfiAttachment = RfiAttachmentRepository.createAttachment(
                    isoFormatter = isoFormatter,
                    rfiAttachmentKind = kind,
                    currentDateTime = now,
                    fullFileUrl = filesForUpload.full.fileUploadInfo.s3Url,
                    originalFileUrl = filesForUpload.original?.fileUploadInfo?.s3Url,
                    thumbUrl = filesForUpload.thumb.fileUploadInfo.s3Url,
                    projectId = projectId,
                    rfiId = rfiId,
                    userId = userId,
                    modelId = modelId
            )
            // Every file shares the user, the record id and the batch number, so they upload as
            // one change.
            val builtRfiAttachmentUpload = RfiAttachmentOp.Create(
                    rfiAttachment = builtRfiAttachment,
                    apiUserId = userId,
                    apiBatchNumber = now.millis,
                    thumbFileToBeUploaded = filesForUpload.thumb
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtRfiAttachment.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.RFI_ATTACHMENT
                            ),
                    fullFileToBeUploaded = filesForUpload.full
                            .buildFileToBeUploaded(
                                    userId = userId,
                                    entityId = builtRfiAttachment.id,
                                    entityType = FileToBeUploaded.FileSourceEntityType.RFI_ATTACHMENT
                            ),
                    originalFileToBeUploaded = filesForUpload.original?.buildFileToBeUploaded(
                            userId = userId,
                            entityId = builtRfiAttachment.id,
                            entityType = FileToBeUploaded.FileSourceEntityType.RFI_ATTACHMENT
                    )
            )
            return builtRfiAttachmentUpload
        } catch (ex: OutOfMemoryError) {
            // Only errors inside the try block are converted.
            throw OutOfContiguousSpace(ex)
        }
    }
}
