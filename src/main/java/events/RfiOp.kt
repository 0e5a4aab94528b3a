package events

import net.cydalio.models.Rfi

/**
 * An RFI change made in the app; Error stores a failure message on the RFI.
 */
sealed class RfiOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val rfi: Rfi, apiUserId: Long, apiBatchNumber: Long) : RfiOp(apiUserId, apiBatchNumber)
	class Update(val oldRfi: Rfi, val newRfi: Rfi, apiUserId: Long, apiBatchNumber: Long) : RfiOp(apiUserId, apiBatchNumber)
	class Error(val rfi: Rfi, val message: String, apiUserId: Long, apiBatchNumber: Long) : RfiOp(apiUserId, apiBatchNumber)
	class Delete(val rfi: Rfi, apiUserId: Long, apiBatchNumber: Long) : RfiOp(apiUserId, apiBatchNumber)
}
