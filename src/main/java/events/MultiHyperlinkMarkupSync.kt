/*
 * Sync change events for markups on attachment multi-hyperlinks: create and delete carry one
 * markup, and replace carries the old and new versions. Each forwards its user ID and batch number
 * to SyncChange, which exposes them to consumers.
 */
package events

import net.cydalio.models.AttachmentsMultiHyperlinkMarkup

sealed class MultiHyperlinkMarkupSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class MultiHyperlinkMarkupCreate(val amhMarkup: AttachmentsMultiHyperlinkMarkup, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkMarkupSync(apiUserId, apiBatchNumber)
	class MultiHyperlinkMarkupDelete(val amhMarkup: AttachmentsMultiHyperlinkMarkup, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkMarkupSync(apiUserId, apiBatchNumber)
	class MultiHyperlinkMarkupReplace(val oldAMHMarkup: AttachmentsMultiHyperlinkMarkup, val newAMHMarkup: AttachmentsMultiHyperlinkMarkup, apiUserId: Long, apiBatchNumber: Long) : MultiHyperlinkMarkupSync(apiUserId, apiBatchNumber)
}
