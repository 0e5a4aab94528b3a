/*
 * Sync changes for task attributes: an update carries old and new values, an add carries the new
 * value, and an unset carries no required attribute.
 */
package events

import net.cydalio.models.TaskAttribute

sealed class TaskAttributeChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  class TaskAttributeUpdated(val oldTaskAttribute: TaskAttribute, val newTaskAttribute: TaskAttribute, apiUserId: Long, apiBatchNumber: Long): TaskAttributeChange(apiUserId, apiBatchNumber)
  class TaskAttributeUnset protected constructor(): TaskAttributeChange(0L, 0L) {
    // Change without a user or batch; the attribute stays null unless set internally.
    var taskAttribute: TaskAttribute? = null
      /**
       * The setter is private, so only code inside TaskAttributeUnset can assign the attribute.
       */
      private set
  }
  class TaskAttributeAdded(val taskAttribute: TaskAttribute, apiUserId: Long, apiBatchNumber: Long): TaskAttributeChange(apiUserId, apiBatchNumber)
}
