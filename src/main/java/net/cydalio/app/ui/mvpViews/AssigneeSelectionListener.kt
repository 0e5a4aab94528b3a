/*
 * Connects the manager picker to RfiAssignView by checking each picked user against the view's
 * signed-in user and its current assignee.
 */
package net.cydalio.app.ui.mvpViews

import dialogs.ManagerPickerDialog
import net.cydalio.models.lib.FatProjectUser

class AssigneeSelectionListener(private val view: RfiAssignView) : ManagerPickerDialog.ManagerPickerCallback {
  fun isCurrentUser(fatProjectUser: FatProjectUser): Boolean {
    return fatProjectUser.user.id == view.currentUserId
  }

  override fun canSelectUser(fatProjectUser: FatProjectUser): Boolean {
    val assignee = view.assignee
    val assigneeUser = assignee?.user
    // True only when this user matches the view's assignee; a null assignee or a null assignee
    // user gives false.
    return assigneeUser != null && fatProjectUser.id.userId == assigneeUser.id
  }

  override fun removeUser(fatProjectUser: FatProjectUser) {
    // Picking the signed-in user or the user who is already assignee does nothing; any other user
    // becomes the assignee.
    if (!isCurrentUser(fatProjectUser) && !canSelectUser(fatProjectUser)) {
      view.selectAssignee(fatProjectUser)
    }
  }

}
