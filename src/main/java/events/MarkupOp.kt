package events

import net.cydalio.models.Markup

/**
 * A sheet markup change made in the UI, applied by the markup writer.
 */
sealed class MarkupOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val markup: Markup, apiUserId: Long, apiBatchNumber: Long) : MarkupOp(apiUserId, apiBatchNumber)
	class Update(val oldMarkup: Markup, val newMarkup: Markup, apiUserId: Long, apiBatchNumber: Long) : MarkupOp(apiUserId, apiBatchNumber)
	class Delete(val markup: Markup, apiUserId: Long, apiBatchNumber: Long) : MarkupOp(apiUserId, apiBatchNumber)
	class Restore(val markup: Markup, apiUserId: Long, apiBatchNumber: Long) : MarkupOp(apiUserId, apiBatchNumber)
}
