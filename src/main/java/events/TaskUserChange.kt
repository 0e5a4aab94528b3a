/*
 * Sync changes recording a task user being added to or removed from a task, each tagged with an
 * API user id and batch number.
 */
package events

import net.cydalio.models.TaskUser

sealed class TaskUserChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  class TaskUserAdded(val taskUser: TaskUser, apiUserId: Long, apiBatchNumber: Long): TaskUserChange(apiUserId, apiBatchNumber)
  class TaskUserRemoved(val taskUser: TaskUser, apiUserId: Long, apiBatchNumber: Long): TaskUserChange(apiUserId, apiBatchNumber)
}
