/*
 * Sync change events for floorplans: create carries one floorplan and replace carries the old and
 * new versions, each with a user ID and batch number.
 */
package events

import net.cydalio.models.Floorplan

sealed class FloorplanSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class FloorplanCreate(val floorplan: Floorplan, apiUserId: Long, apiBatchNumber: Long) : FloorplanSync(apiUserId, apiBatchNumber)
	class FloorplanReplace(val oldFloorplan: Floorplan, val newFloorplan: Floorplan, apiUserId: Long, apiBatchNumber: Long) : FloorplanSync(apiUserId, apiBatchNumber)
}
