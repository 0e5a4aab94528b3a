/*
 * Defines the only sheet-upload sync change, creating an upload, with its API user id and batch
 * number.
 */
package events

import net.cydalio.models.SheetUpload

sealed class SheetUploadAction(apiUserId: Long, apiBatchNumber: Long) :
    SyncChange(apiUserId, apiBatchNumber) {
    class CreateSheetUpload(
        val sheetUpload: SheetUpload,
        apiUserId: Long, apiBatchNumber: Long
    ) :
        SheetUploadAction(apiUserId, apiBatchNumber)
}
