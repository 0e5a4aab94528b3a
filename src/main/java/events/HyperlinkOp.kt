package events

import net.cydalio.models.Hyperlink

/**
 * A hyperlink change made in the app.
 */
sealed class HyperlinkOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val hyperlink: Hyperlink, apiUserId: Long, apiBatchNumber: Long) : HyperlinkOp(apiUserId, apiBatchNumber)
	class Update(val oldHyperlink: Hyperlink, val newHyperlink: Hyperlink, apiUserId: Long, apiBatchNumber: Long) : HyperlinkOp(apiUserId, apiBatchNumber)
	class Delete(val hyperlink: Hyperlink, apiUserId: Long, apiBatchNumber: Long) : HyperlinkOp(apiUserId, apiBatchNumber)
	class Restore(val hyperlink: Hyperlink, apiUserId: Long, apiBatchNumber: Long) : HyperlinkOp(apiUserId, apiBatchNumber)
}
