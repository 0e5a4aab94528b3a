package app.update

import android.content.Context
import app.dialog.ConfirmDialogs

class DialogActionHandler(
        private val callback: UpdateDialogController.UpdateDialogCallback,
        private val context: Context)
    : ConfirmDialogs.ConfirmCallback {

    /**
     * Positive maps to onUpdateConfirmed; negative (Dismiss, or cancelling) only closes the dialog.
     */
    override fun onPositive() {
        callback.onUpdateConfirmed()
    }

    override fun onNegative() {
    }
}
