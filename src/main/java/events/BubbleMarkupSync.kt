/*
 * Sync change events for bubble markup: create and delete carry one markup, and replace carries
 * the old and new versions. Each forwards its user ID and batch number to SyncChange.
 */
package events

import net.cydalio.models.BubbleMarkup

sealed class BubbleMarkupSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class BubbleMarkupCreate(val bubbleMarkup: BubbleMarkup, apiUserId: Long, apiBatchNumber: Long) : BubbleMarkupSync(apiUserId, apiBatchNumber)
	class BubbleMarkupDelete(val bubbleMarkup: BubbleMarkup, apiUserId: Long, apiBatchNumber: Long) : BubbleMarkupSync(apiUserId, apiBatchNumber)
	class BubbleMarkupReplace(val oldBubbleMarkup: BubbleMarkup, val newBubbleMarkup: BubbleMarkup, apiUserId: Long, apiBatchNumber: Long) : BubbleMarkupSync(apiUserId, apiBatchNumber)
}
