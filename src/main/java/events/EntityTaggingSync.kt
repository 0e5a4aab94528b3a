/*
 * Sync change events recording that an entity tagging was created or deleted. Each carries the
 * tagging plus the user ID and batch number for SyncChange.
 */
package events

import net.cydalio.models.EntityTagging

sealed class EntityTaggingSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class EntityTaggingCreate(val entityTagging: EntityTagging, apiUserId: Long, apiBatchNumber: Long) : EntityTaggingSync(apiUserId, apiBatchNumber)
	class EntityTaggingDelete(val entityTagging: EntityTagging, apiUserId: Long, apiBatchNumber: Long) : EntityTaggingSync(apiUserId, apiBatchNumber)
}
