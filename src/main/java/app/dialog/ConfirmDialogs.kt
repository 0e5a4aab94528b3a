/*
 * Builds a yes/no confirmation AlertDialog and returns it as a DialogHandle from createController.
 * The positive button calls ConfirmCallback.onPositive. The optional negative button and a cancel
 * both call onNegative. onGone is attached through runOnDismiss.
 */
package app.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.createController
import app.dialog2.runOnCancel
import app.dialog2.runOnDismiss
import net.cydalio.dialog.R

object ConfirmDialogs {

    /**
     * Only onPositive is abstract, so a lambda can implement the callback; onNegative does nothing
     * unless overridden.
     */
    fun interface ConfirmCallback {

        fun onPositive()

        fun onNegative() {}

    }

    fun showConfirmDialog(context: Context, content: String, title: String? = null, positiveButtonText: String = context.getString(R.string.fw_confirm), negativeButtonText: String? = context.getString(R.string.fw_cancel), onGone: Runnable? = null, cancelable: Boolean = true, callback: ConfirmCallback): DialogHandle {
        val builder = AlertDialog.Builder(context)
                .setCancelable(cancelable)

        builder.setTitle(title)
        builder.setMessage(content)
        builder.setPositiveButton(positiveButtonText) { _, _ -> callback.onPositive() }
        // The negative button is added only when a label is given and the dialog is cancelable;
        // null for negativeButtonText leaves just the positive button.
        if (negativeButtonText != null && cancelable) {
            builder.setNegativeButton(negativeButtonText) { _, _ -> callback.onNegative() }
        }

        return createController(builder)
                .runOnDismiss(onGone)
                .runOnCancel(Runnable { callback.onNegative() }) // if the dialog isn't closed with the interactions, do onNegative action on cancel anyway
    }

}
