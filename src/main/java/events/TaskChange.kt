/*
 * Sync changes for tasks, each carrying the affected task plus the API user id and batch number
 * forwarded to SyncChange.
 */
package events

import net.cydalio.models.Task

sealed class TaskChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  /**
   * Keeps both task versions, and isSystemGenerated records the replacement's origin.
   */
  class TaskReplaced(val oldTask: Task, val newTask: Task, val isSystemGenerated: Boolean, apiUserId: Long, apiBatchNumber: Long): TaskChange(apiUserId, apiBatchNumber)
  class TaskCreated(val task: Task, apiUserId: Long, apiBatchNumber: Long): TaskChange(apiUserId, apiBatchNumber)
  class TaskDeleted(val task: Task, apiUserId: Long, apiBatchNumber: Long): TaskChange(apiUserId, apiBatchNumber)
  class TaskUpdated(val task: Task, apiUserId: Long, apiBatchNumber: Long): TaskChange(apiUserId, apiBatchNumber)
}
