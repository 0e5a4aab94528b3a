package events

import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.RfiAttachment

/**
 * An RFI attachment change made in the app, with the local files it brings for upload.
 */
sealed class RfiAttachmentOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val rfiAttachment: RfiAttachment, apiUserId: Long, apiBatchNumber: Long, val thumbFileToBeUploaded: FileToBeUploaded? = null, val fullFileToBeUploaded: FileToBeUploaded? = null, val originalFileToBeUploaded: FileToBeUploaded? = null) : RfiAttachmentOp(apiUserId, apiBatchNumber)
	class Update(val oldRfiAttachment: RfiAttachment, val newRfiAttachment: RfiAttachment, apiUserId: Long, apiBatchNumber: Long, val thumbFileToBeUploaded: FileToBeUploaded? = null, val flattenedFileToBeUploaded: FileToBeUploaded? = null) : RfiAttachmentOp(apiUserId, apiBatchNumber)
	class Delete(val rfiAttachment: RfiAttachment, apiUserId: Long, apiBatchNumber: Long) : RfiAttachmentOp(apiUserId, apiBatchNumber)
}
