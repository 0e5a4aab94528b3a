package app.update

import android.content.Context
import app.dialog.ConfirmDialogs
import net.cydalio.app.lib.AppStoreLauncher

class DialogActionHandler(
        private val callback: UpdateDialogController.UpdateDialogCallback,
        private val context: Context)
    : ConfirmDialogs.ConfirmCallback {

    /**
     * Positive maps to onUpdateConfirmed; negative opens the app store.
     */
    override fun onPositive() {
        callback.onUpdateConfirmed()
    }

    override fun onNegative() {
        AppStoreLauncher.openAppStore(context)
    }
}
