/*
 * Sync change events for bubbles: a plain create, a create tied to an attachment, and a replace
 * that holds the old and new bubbles with optional files to upload.
 */
package events

import java.util.UUID
import net.cydalio.models.Bubble
import net.cydalio.models.FileToBeUploaded

sealed class BubbleSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class BubbleCreate(val bubble: Bubble, apiUserId: Long, apiBatchNumber: Long) : BubbleSync(apiUserId, apiBatchNumber)
	/**
	 * Every extra argument defaults to null, so callers may pass an existing attachment ID, new
	 * files, both, or neither.
	 */
	class BubbleAttachmentCreate(val bubble: Bubble, apiUserId: Long, apiBatchNumber: Long, val existingAttachmentId: UUID? = null, val thumbFileToBeUploaded: FileToBeUploaded? = null, val fullFileToBeUploaded: FileToBeUploaded? = null, val originalFileToBeUploaded: FileToBeUploaded? = null) : BubbleSync(apiUserId, apiBatchNumber)
	class BubbleReplace(val oldBubble: Bubble, val newBubble: Bubble, apiUserId: Long, apiBatchNumber: Long, val thumbFileToBeUploaded: FileToBeUploaded?, val fullFileToBeUploaded: FileToBeUploaded?, val flattenedFileToBeUploaded: FileToBeUploaded?) : BubbleSync(apiUserId, apiBatchNumber)
}
