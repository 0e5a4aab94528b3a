/*
 * Defines the sheet sync changes, which are creating a sheet or replacing an old sheet with a new
 * one, each carrying the API user id and batch number.
 */
package events

import net.cydalio.models.Sheet

sealed class SheetAction(apiUserId: Long, apiBatchNumber: Long) :
    SyncChange(apiUserId, apiBatchNumber) {
    class CreateSheet(val sheet: Sheet, apiUserId: Long, apiBatchNumber: Long) :
        SheetAction(apiUserId, apiBatchNumber)

    class ReplaceSheet(
        val oldSheet: Sheet,
        val newSheet: Sheet,
        apiUserId: Long,
        apiBatchNumber: Long
    ) : SheetAction(apiUserId, apiBatchNumber)
}
