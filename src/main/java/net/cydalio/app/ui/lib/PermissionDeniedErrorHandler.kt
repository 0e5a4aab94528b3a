/*
 * Handles only PermissionDeniedException and returns true for it, or false so another handler can
 * try. If the weakly held RoleAccessChecker is gone, it shows a short toast. Otherwise it calls
 * hasMinimumRole when both roles are known, or isReadOnly and logs the error when they are not.
 */
package net.cydalio.app.ui.lib

import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.exceptions.PermissionDeniedException
import net.cydalio.logger.Lumber

class PermissionDeniedErrorHandler(
  private val permissionDeniedHandlerWr: WeakReference<RoleAccessChecker>,
  private val toaster: Toaster
) : ErrorHandler {

  override fun handle(throwable: Throwable): Boolean {
    if (throwable is PermissionDeniedException) {
      val snackbarHandler = permissionDeniedHandlerWr.get()
      val e = throwable
      val currentUserRole = e.currentUserRole
      val minRequiredUserRole = e.minRequiredUserRole
      if (snackbarHandler == null) {
        toaster.showShortMessageById(R.string.fw_access_rights_not_enough)
      } else {
        if (currentUserRole != null && minRequiredUserRole != null) {
          snackbarHandler.hasMinimumRole(minRequiredUserRole)
        } else {
          snackbarHandler.isReadOnly()

          Lumber.logError(throwable)
        }
      }

      return true
    } else {
      return false
    }
  }
}
