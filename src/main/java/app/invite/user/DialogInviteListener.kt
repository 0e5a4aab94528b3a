/*
 * Turns the invite view's submit and cancel into a caller callback plus closing the dialog.
 */
package app.invite.user

import android.app.Dialog
import net.cydalio.models.lib.ProjectUserRole

class DialogInviteListener(
    private val dialog: Dialog,
    private val callback: InviteUserDialogFactory.InviteListener
) : InviteCallback {

    override fun submit(email: String, withRole: ProjectUserRole?) {
        callback.onInvite(email, withRole)
        // Dismissed only after the callback returns.
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.cancel()
    }
}
