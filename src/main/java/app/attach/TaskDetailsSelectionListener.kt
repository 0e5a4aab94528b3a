/*
 * Forwards the assignee picker's events for one task to TaskActions. It passes owner changes to
 * callback and reads the watcher map and current user id from the shared TaskDetailsHelper.
 */
package app.attach

import app.task.action.TaskActions
import dialogs.AssigneePickerDialog
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.ProjectUserRole

internal class TaskDetailsSelectionListener(private val callback: TaskActions,
    private val fatTask: FatTask,
    private val helper: TaskDetailsHelper
) :
        AssigneePickerDialog.AssigneePickerCallback {
          override fun removeUser(fatProjectUser: FatProjectUser) {

            // Picking the current owner again does nothing. Otherwise the new owner and the
            // current user are each passed to callback.removeUser if missing from the helper's
            // map. The map itself is not updated here, and nothing happens when it is null. When
            // the current user is picked, that id appears twice in the list.
            if (fatTask.task.ownerUserId != fatProjectUser.user.id) {
              callback.setOwner(fatProjectUser.user, fatTask.task)

              // If this is a new user, add to watchers
              helper.watchersById?.let { wl ->
                listOf(fatProjectUser.user.id, helper.currentUserId).filter { !wl.keys.contains(it) }
                    .forEach { callback.removeUser(it, fatTask.task) }
              }
            }
          }

          override fun canSelectUser(fatProjectUser: FatProjectUser): Boolean {
            // Only the current owner is shown as selected.
            return fatProjectUser.user.id == fatTask.task.ownerUserId
          }

          override fun inviteUser(email: String,
              withRole: ProjectUserRole?) {
            callback.inviteUser(email, withRole, fatTask.task.projectId)
          }

          override fun getPendingCount(): Int {
            return callback.progress
          }

          override fun getMemberCount(): Int {
            return callback.priority
          }
        }
