/*
 * Routes a UI action through a permission check: dispatch runs the granted lambda when the check
 * is absent or Allowed. On Denied, the action's subtype picks the response: a caller lambda, a
 * toolbar banner message, or an access dialog passed to a weakly held callback. Reason denials are
 * logged. Role denials map to role-specific texts and dialogs from the ProjectAccessDialogs built
 * for this project.
 */
package net.cydalio.app.ui.lib

import android.view.View
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import app.markup2.PermissionGuard.PermissionCheck
import app.markup2.PermissionGuard.PermissionCheck.Allowed
import app.markup2.PermissionGuard.PermissionCheck.Denied

class ActionDispatcher(private val view: View,
                       projectId: UUID,
                       appComponent: AppComponent
) {
    /**
     * Read each time a dialog is to be built; if the reference has been cleared, notifyResult
     * returns without building one.
     */
    private val contextRef = WeakReference(view.context)
    private val bannerPresenter = appComponent.toolbarController
    private val permissionDialogs = ProjectAccessDialogs(projectId, appComponent)

    fun interface DialogCallback {
        fun onResult(dialogHandle: DialogHandle)
    }

    /**
     * Every subtype carries a permission and a granted action, and a null permission is treated
     * like Allowed, so the subtype only changes what happens on denial.
     */
    sealed class ActionType {
        abstract val permission: PermissionCheck?
        abstract val onPermissionGranted: () -> Unit

        data class Custom(
                override val permission: PermissionCheck?,
                override val onPermissionGranted: () -> Unit,
                val onPermissionDenied: () -> Unit
        ) : ActionType()

        data class ActionWithCallback(
                override val permission: PermissionCheck?,
                val action: () -> Unit,
        ) : ActionType() {
            /**
             * Exposes action as the granted lambda; with no denial hook of its own, a denial of
             * this subtype falls back to showMessage.
             */
            override val onPermissionGranted: () -> Unit get() = action
        }

        data class WithDialog(
                override val permission: PermissionCheck?,
                override val onPermissionGranted: () -> Unit,
                val callbackWr: WeakReference<DialogCallback>
        ) : ActionType()
    }

    /**
     * A reason denial logs the reason wrapped in a Throwable and gets the generic denied dialog,
     * while a role denial gets a dialog for its minimum role. If the callback has already been
     * collected, the built dialog is never delivered.
     */
    private fun notifyResult(permission: PermissionCheck.Denied, callbackWr: WeakReference<DialogCallback>) {
        val context = contextRef.get() ?: return
        val dialog = when (permission) {
            is PermissionCheck.Denied.ForReason -> {
                Lumber.d(Throwable(permission.reason))
                permissionDialogs.buildAccessDeniedDialog(context)
            }
            is PermissionCheck.Denied.ForUserRole -> {
                permissionDialogs.buildAccessDialog(context, permission.minRequiredUserRole)
            }
        }
        callbackWr.get()?.onResult(dialog)
    }

    /**
     * The outer when needs null and Allowed listed together because Denied is the only other case
     * handled; the inner when covers all three subtypes.
     */
    fun dispatch(actionType: ActionType) {
        when (val permission = actionType.permission) {
            null, Allowed -> actionType.onPermissionGranted()
            is Denied -> when (actionType) {
                is ActionType.Custom -> actionType.onPermissionDenied()
                is ActionType.ActionWithCallback -> showMessage(permission)
                is ActionType.WithDialog -> notifyResult(permission, actionType.callbackWr)
            }
        }
    }

    /**
     * ADMIN, MEMBER and FOLLOWER each have their own text. Any other role, and every reason
     * denial, gets the not-enough-access text, shown as a banner on the view in the secondary
     * colour.
     */
    fun showMessage(permission: Denied) {
        val color = UiColors.secondaryColor
        val s = when (permission) {
            is Denied.ForReason -> {
                Lumber.d(Throwable(permission.reason))
                permissionDialogs.getAccessNotEnoughMessage()
            }
            is Denied.ForUserRole -> {
                when (permission.minRequiredUserRole) {
                    ProjectUserRole.ADMIN -> permissionDialogs.getAdminAccessMessage()
                    ProjectUserRole.MEMBER -> permissionDialogs.getMemberAccessMessage()
                    ProjectUserRole.FOLLOWER -> permissionDialogs.getFollowerAccessMessage()
                    else -> permissionDialogs.getAccessNotEnoughMessage()
                }
            }
        }
        bannerPresenter.showTextMessage(view, s, color)
    }
}
