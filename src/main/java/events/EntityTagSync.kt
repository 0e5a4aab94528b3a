/*
 * Sync change event recording the creation of an entity tag, with its user ID and batch number.
 */
package events

import net.cydalio.models.EntityTag

sealed class EntityTagSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class EntityTagCreate(val entityTag: EntityTag, apiUserId: Long, apiBatchNumber: Long) : EntityTagSync(apiUserId, apiBatchNumber)
}
