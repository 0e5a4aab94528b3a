/*
 * Sync change events for an attachment's lifecycle: add, upload, update, delete, restore and
 * replace. Each carries the attachment, or its old and new versions, and passes the user ID and
 * batch number up to SyncChange. Upload and replace also carry nullable files to upload.
 */
package events

import net.cydalio.models.Attachment
import net.cydalio.models.FileToBeUploaded

sealed class AttachmentSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class AttachmentAdd(val attachment: Attachment, apiUserId: Long, apiBatchNumber: Long) : AttachmentSync(apiUserId, apiBatchNumber)
	/**
	 * Each file may be null, so a consumer must handle uploads where only some renditions are
	 * present.
	 */
	class AttachmentUpload(val attachment: Attachment, apiUserId: Long, apiBatchNumber: Long, val thumbFileToBeUploaded: FileToBeUploaded?, val fullFileToBeUploaded: FileToBeUploaded?, val originalFileToBeUploaded: FileToBeUploaded?) : AttachmentSync(apiUserId, apiBatchNumber)
	class AttachmentUpdate(val attachment: Attachment, apiUserId: Long, apiBatchNumber: Long) : AttachmentSync(apiUserId, apiBatchNumber)
	class AttachmentDelete(val attachment: Attachment, apiUserId: Long, apiBatchNumber: Long) : AttachmentSync(apiUserId, apiBatchNumber)
	class AttachmentRestore(val attachment: Attachment, apiUserId: Long, apiBatchNumber: Long) : AttachmentSync(apiUserId, apiBatchNumber)
	class AttachmentReplace(val oldAttachment: Attachment, val newAttachment: Attachment, val thumbFileToBeUploaded: FileToBeUploaded?, val fullFileToBeUploaded: FileToBeUploaded?, val flattenedFileToBeUploaded: FileToBeUploaded?, apiUserId: Long, apiBatchNumber: Long) : AttachmentSync(apiUserId, apiBatchNumber)
}
