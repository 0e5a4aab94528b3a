package net.cydalio.app.ui.lib

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference
import java.util.UUID
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.models.lib.ProjectUserRole

/**
 * Checks project roles and reports denied actions to the user
 */

class PermissionDialogPresenter(
                projectId: UUID,
                private val appComponent: AppComponent,
                private val activityWr: WeakReference<Activity>,
                private val callbackWr: WeakReference<DialogListener>
): RoleAccessChecker {

    private val dialogHelper = ProjectAccessDialogs(  projectId, appComponent)

  /**
   * Always reports the role as sufficient; the denial is surfaced through the dialog instead, and
   * nothing is shown when the activity or listener has been collected.
   */
  override  fun hasMinimumRole(minRequiredUserRole: ProjectUserRole): Boolean {
        // the dialog is only built and handed to the listener while the activity is still alive
        activityWr.get()?.let {
            val dialog = dialogHelper.buildAccessDialog(it, minRequiredUserRole)
            callbackWr.get()?.onPermissionDialogReady(dialog)
        }
        return true
    }

  /**
   * Always answers true after showing the message, so callers treat the action as blocked.
   */
  override  fun isReadOnly(): Boolean {
        // falls back to the application context when the activity is gone
        val context: Context = activityWr.get() ?: appComponent.appContext.appContext
        appComponent.dialogHost.showLongMessage(context.getString(R.string.fw_requested_action_can_not_be_performed))
        return true
    }

    /**
     * Held only through a weak reference, so the receiver must be kept alive elsewhere to get the
     * dialog.
     */
    interface DialogListener {
        fun onPermissionDialogReady(dialog: DialogHandle)

    }


}
