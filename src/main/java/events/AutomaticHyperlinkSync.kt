/*
 * Sync change events recording that an automatic hyperlink was created or deleted. Each carries
 * the hyperlink plus the user ID and batch number passed to SyncChange.
 */
package events

import net.cydalio.models.AutomaticHyperlink

sealed class AutomaticHyperlinkSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class AutomaticHyperlinkCreate(val automaticHyperlink: AutomaticHyperlink, apiUserId: Long, apiBatchNumber: Long) : AutomaticHyperlinkSync(apiUserId, apiBatchNumber)
	class AutomaticHyperlinkDelete(val automaticHyperlink: AutomaticHyperlink, apiUserId: Long, apiBatchNumber: Long) : AutomaticHyperlinkSync(apiUserId, apiBatchNumber)
}
