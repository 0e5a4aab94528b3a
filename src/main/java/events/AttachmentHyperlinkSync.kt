/*
 * Defines sync change events for attachment multi-hyperlinks: a create carrying one hyperlink, and
 * a replace carrying the old and new versions plus optional thumbnail and flattened files to
 * upload.
 */
package events

import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.FileToBeUploaded

sealed class AttachmentHyperlinkSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class HyperlinkCreate(val attachmentMultiHyperlink: AttachmentMultiHyperlink, apiUserId: Long, apiBatchNumber: Long) : AttachmentHyperlinkSync(apiUserId, apiBatchNumber)
	class HyperlinkReplace(val oldAMH: AttachmentMultiHyperlink, val newAMH: AttachmentMultiHyperlink, val thumbFileToBeUploaded: FileToBeUploaded?, val flattenedFileToBeUploaded: FileToBeUploaded?, apiUserId: Long, apiBatchNumber: Long) : AttachmentHyperlinkSync(apiUserId, apiBatchNumber)
}
