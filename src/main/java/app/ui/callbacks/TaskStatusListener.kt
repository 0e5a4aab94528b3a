package app.ui.callbacks

import app.markup2.PermissionGuard.PermissionCheck
import net.cydalio.models.lib.TaskStatus

/**
 * Status picks go through isStatusAllowed; the permission may be null when none applies.
 */
interface TaskStatusListener {
  /**
   * Indicate to the listener that a new status was chosen.
   *
   * @param taskStatus the chosen status
   * @param permission the permission for the action
   */
  fun onStatusChanged(taskStatus: TaskStatus, permission: PermissionCheck?)

  /**
   * Called when the status selection is dismissed.
   */
  fun onCancel()

  /**
   * Ask the listener if switching to the given status is allowed.
   *
   * @param taskStatus the status that a click target is asking to switch to.
   */
  fun isStatusAllowed(taskStatus: TaskStatus): Boolean

  /**
   * Returns the label for the given old status.
   *
   * @param oldStatus the status state column to return information for.
   */
  fun getStatusLabel(oldStatus: TaskStatus.OldStatus): String
}
