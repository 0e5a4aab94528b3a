package events

import net.cydalio.models.RfiAttachmentMarkup

/**
 * A markup change on an RFI attachment made in the app; replace carries the old and new markup.
 */
sealed class RfiAttachmentMarkupOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val rfiAttachmentMarkup: RfiAttachmentMarkup, apiUserId: Long, apiBatchNumber: Long) : RfiAttachmentMarkupOp(apiUserId, apiBatchNumber)
	class Update(val oldRfiAttachmentMarkup: RfiAttachmentMarkup, val newRfiAttachmentMarkup: RfiAttachmentMarkup, apiUserId: Long, apiBatchNumber: Long) : RfiAttachmentMarkupOp(apiUserId, apiBatchNumber)
	class Delete(val rfiAttachmentMarkup: RfiAttachmentMarkup, apiUserId: Long, apiBatchNumber: Long) : RfiAttachmentMarkupOp(apiUserId, apiBatchNumber)
}
