/*
 * Bridges the input's callbacks to the dialog: cancel cancels the dialog, and confirm first
 * reports the value and unit to the caller, then dismisses.
 */
package dialogs

import app.dialog3.DialogHandle
import app.dialog.input.SingleValueInput

class PromptListener(
    private val dialogHandle: DialogHandle,
    private val callback: PromptDialog.PromptCallback
) : SingleValueInput.SingleValueCallback {

    override fun onCancel() {
        dialogHandle.cancel()
    }

    override fun onValueConfirmed(newValue: Double, inputUnit: String) {
        callback.onValueEntered(newValue, inputUnit)
        dialogHandle.dismiss()
    }

}
