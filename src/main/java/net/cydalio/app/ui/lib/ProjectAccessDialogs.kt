/*
 * Builds the dialogs shown when the user's project role is too low for an action, choosing the
 * text by the minimum role required. Message strings come from appContext, while each dialog is
 * created on the Context passed in. Only the ADMIN case offers an action: its confirm button runs
 * AdminAccessRequestListener, which asks the template service to verify membership and shows a
 * toast when that reports true.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import app.dialog.ConfirmDialogs
import app.dialog3.DialogHandle
import app.dialog.SimpleDialogs
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import rx.functions.Action1
import java.util.UUID

/**
 * appContext defaults to the application context held by appComponent, so messages can be built
 * without an activity.
 */
class ProjectAccessDialogs(
    private val projectId: UUID,
    private val appComponent: AppComponent,
    private val appContext: Context = appComponent.appContext.context,
) {
    /**
     * MEMBER and FOLLOWER get an information-only dialog, and any role not listed here falls back
     * to the generic access-denied dialog.
     */
    fun buildAccessDialog(context: Context, minRequiredUserRole: ProjectUserRole): DialogHandle {
        return when (minRequiredUserRole) {
            ProjectUserRole.MEMBER -> SimpleDialogs.createSimpleDialog(
                context = context,
                content = getMemberAccessMessage(),
            )

            ProjectUserRole.ADMIN -> ConfirmDialogs.showConfirmDialog(
                context = context,
                content = getAdminAccessMessage(),
                positiveButtonText = context.getString(R.string.fw_request_admin_access),
                callback = AdminAccessRequestListener(appComponent, projectId),
            )

            ProjectUserRole.FOLLOWER -> SimpleDialogs.createSimpleDialog(
                context = context,
                content = getFollowerAccessMessage(),
            )

            else -> buildAccessDeniedDialog(context)
        }
    }

    class AdminAccessRequestListener(
        private val appComponent: AppComponent,
        private val projectId: UUID,
    ) : ConfirmDialogs.ConfirmCallback {
        /**
         * Dismissing the dialog needs no follow-up, so the negative branch is empty.
         */
        override fun onNegative() {
        }

        /**
         * Without a signed-in user the button does nothing. The toast appears only when the
         * emitted Boolean is true; a false result is silent, and an error is only logged.
         */
        override fun onPositive() {
            val userId = appComponent.userRepository.getUser()?.id
            val operations = appComponent.formatter.getTemplateService()
            if (userId != null) {
                operations.verifyProjectMembership(
                    userId = userId,
                    projectId = projectId,
                    projectUserDao = appComponent.daos.projectUserDao,
                    curator = appComponent.curationStore,
                ).subscribe(
                    ConditionalToastAction<Boolean>(
                        toaster = appComponent.dialogHost,
                        stringResId = R.string.fw_admin_access_requested,
                        shouldToast = { it },
                    ),
                    Action1<Throwable> {
                        Lumber.logger.error(it)
                    }
                )
            }
        }
    }

    fun buildAccessDeniedDialog(context: Context): DialogHandle {
        return SimpleDialogs.createSimpleDialog(
            context = context,
            content = getAccessNotEnoughMessage(),
        )
    }

    fun getAccessNotEnoughMessage(): String {
        return appContext.getString(R.string.fw_access_rights_not_enough)
    }

    fun getAdminAccessMessage(): String {
        return appContext.getString(R.string.fw_this_action_requires_admin_access)
    }

    fun getMemberAccessMessage(): String {
        return appContext.getString(R.string.fw_this_action_requires_member_access)
    }

    fun getFollowerAccessMessage(): String {
        return appContext.getString(R.string.fw_this_action_requires_follower_access)
    }

}
