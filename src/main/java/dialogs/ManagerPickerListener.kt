/*
 * Wraps the caller's ManagerPickerCallback for the user list. Removal and selectability are
 * forwarded, and a removal also dismisses the dialog. Every other member falls back to the
 * interface defaults, so both counts are 0 and comparisons return 0.
 */
package dialogs

import android.app.Dialog
import dialogs.ManagerPickerDialog.ManagerPickerCallback
import net.cydalio.models.lib.FatProjectUser

class ManagerPickerListener(
    private val callback: ManagerPickerCallback,
    private val dialog: Dialog
) : ManagerPickerCallback {

    override fun removeUser(fatProjectUser: FatProjectUser) {
        callback.removeUser(fatProjectUser)
        dialog.dismiss()
    }

    override fun canSelectUser(fatProjectUser: FatProjectUser) = callback.canSelectUser(fatProjectUser)
}
