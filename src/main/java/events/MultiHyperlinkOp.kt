package events

import net.cydalio.models.MultiHyperlink

/**
 * A multi-hyperlink change made in the app.
 */
sealed class MultiHyperlinkOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val multiHyperlink: MultiHyperlink, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkOp(apiUserId, apiBatchNumber)
	class Update(val oldMultiHyperlink: MultiHyperlink, val newMultiHyperlink: MultiHyperlink, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkOp(apiUserId, apiBatchNumber)
	class Delete(val multiHyperlink: MultiHyperlink, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkOp(apiUserId, apiBatchNumber)
	class Restore(val multiHyperlink: MultiHyperlink, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkOp(apiUserId, apiBatchNumber)
}
