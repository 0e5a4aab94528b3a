/*
 * Forwards each picker callback to the caller's AssigneePickerCallback, with one added step:
 * removing a user also dismisses the dialog the listener was built with.
 */
package dialogs

import android.app.Dialog
import dialogs.AssigneePickerDialog.AssigneePickerCallback
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

class AssigneePickerListener(
    private val callback: AssigneePickerCallback,
    private val dialog: Dialog
) : AssigneePickerCallback {

    override fun inviteUser(email: String, withRole: ProjectUserRole?) =
        callback.inviteUser(email, withRole)

    /**
     * The caller handles the removal before the dialog closes, so the callback still runs while
     * the dialog is showing.
     */
    override fun removeUser(fatProjectUser: FatProjectUser) {
        callback.removeUser(fatProjectUser)
        dialog.dismiss()
    }

    /**
     * saveInitialWatchers is not forwarded here either, so the wrapped callback sees its default
     * of false.
     */
    override fun compareProjectUsers(
        userId1: Long?,
        userId2: Long?,
        saveInitialWatchers: Boolean
    ) = callback.compareProjectUsers(userId1, userId2)

    override fun canSelectUser(fatProjectUser: FatProjectUser) =
        callback.canSelectUser(fatProjectUser)

    override fun getPendingCount() = callback.getPendingCount()

    override fun getMemberCount() = callback.getMemberCount()
}
