/*
 * Sync changes for task check items: add and remove carry one item, while an update carries both
 * old and new items so they can be compared. Each forwards the user id and batch number to
 * SyncChange.
 */
package events

import net.cydalio.models.TaskCheckItem

sealed class TaskCheckItemChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  class TaskCheckItemRemoved(val taskCheckItem: TaskCheckItem, apiUserId: Long, apiBatchNumber: Long): TaskCheckItemChange(apiUserId, apiBatchNumber)
  class TaskCheckItemUpdated(val oldTaskCheckItem: TaskCheckItem, val newTaskCheckItem: TaskCheckItem, apiUserId: Long, apiBatchNumber: Long): TaskCheckItemChange(apiUserId, apiBatchNumber)
  class TaskCheckItemAdded(val taskCheckItem: TaskCheckItem, apiUserId: Long, apiBatchNumber: Long): TaskCheckItemChange(apiUserId, apiBatchNumber)
}
