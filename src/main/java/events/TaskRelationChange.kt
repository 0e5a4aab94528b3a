/*
 * Sync changes for task relations: either a single added relation, or a full list tied to a
 * project id.
 */
package events

import java.util.UUID

import net.cydalio.models.TaskRelation

sealed class TaskRelationChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  class TaskRelationAdded(val taskRelation: TaskRelation, apiUserId: Long, apiBatchNumber: Long): TaskRelationChange(apiUserId, apiBatchNumber)
  /**
   * Carries the whole list together with its projectId rather than one relation.
   */
  class TaskRelationsListed(val taskRelations: List<TaskRelation>, val projectId: UUID, apiUserId: Long, apiBatchNumber: Long): TaskRelationChange(apiUserId, apiBatchNumber)
}
