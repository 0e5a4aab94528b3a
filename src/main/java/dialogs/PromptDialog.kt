/*
 * Shows an alert dialog with a single numeric input and reports the confirmed value and its unit
 * to the caller. The dialog handle is created before the input, so PromptListener can close the
 * dialog on confirm or cancel. The same handle is returned, so the caller can control the dialog
 * too. inputInitialValue and hintStyle may be null and are passed through unchanged.
 */
package dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog.input.SingleValueInput
import app.dialog2.wrapController
import app.dialog2.withAdjustPan
import net.cydalio.app.R

object PromptDialog {

    interface PromptCallback {
        fun onValueEntered(newValue: Double, inputUnit: String)
    }

    fun show(
        context: Context,
        inputUnit: String,
        inputInitialValue: Double?,
        hintStyle: Int?,
        hintStrResId: Int,
        callback: PromptCallback
    ): DialogHandle {

        // Inflated without a parent; the view is attached when the AlertDialog takes it through
        // setView.
        val view = LayoutInflater.from(context).inflate(R.layout.fw_dialog_prompt, null, false) as ViewGroup
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
            .withAdjustPan()

        val handle = dialog.wrapController()

        // The input binds itself to the inflated view; no reference is kept
        SingleValueInput(
            rootView = view,
            inputUnit = inputUnit,
            inputInitialValue = inputInitialValue,
            hintStyle = hintStyle,
            hintStrResId = hintStrResId,
            callback = PromptListener(handle, callback)
        )

        return handle
    }

}
