/*
 * Creates progress dialogs in two styles, using either the ProgressDialogView content view or its
 * spinner view. Each returns the handle together with a weak reference to the view's progress
 * TextView, so callers can update its text. Cancels are forwarded to ProgressCallback.onCancel
 * through a WeakReference, so the dialog does not keep the callback reachable.
 */
package app.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.createController
import app.dialog2.runOnCancel
import app.dialog2.wrapController
import app.dialog2.withTransparentBackground
import app.ui.dialogs.ProgressDialogView
import java.lang.ref.WeakReference

object ProgressDialogs {

    interface ProgressCallback {
        fun onCancel()
    }

    fun createProgressDialog(context: Context, callbackWr: WeakReference<ProgressCallback>? = null, cancelable: Boolean = true): ProgressDialogData {
        val ui = ProgressDialogView()
        val dialogController = createController(
                AlertDialog.Builder(context)
                        .setView(ui.createView(context))
                        .setCancelable(cancelable)
        )
                .runOnCancel(Runnable { notifyCancelled(callbackWr) })

        return ProgressDialogData(WeakReference(ui.getProgressContent()), dialogController)
    }

    private fun notifyCancelled(callbackWr: WeakReference<ProgressCallback>?) {
        // Nothing happens when no callback was passed or it has already been collected.
        callbackWr?.get()?.onCancel()
    }

    fun createAlertProgressDialog(context: Context, callbackWr: WeakReference<ProgressCallback>? = null, cancelable: Boolean = true): ProgressDialogData {
        val ui = ProgressDialogView()
        val alert = AlertDialog.Builder(context)
                .setView(ui.createSpinnerView(context))
                .setCancelable(cancelable)
                .create()

        // This variant creates the AlertDialog first so withTransparentBackground can act on it
        // before wrapController turns it into a handle.
        val dialogController = alert.withTransparentBackground()
                .wrapController()
                .runOnCancel(Runnable { notifyCancelledDialog(callbackWr) })

        return ProgressDialogData(WeakReference(ui.getProgressContent()), dialogController)
    }

    private fun notifyCancelledDialog(callbackWr: WeakReference<ProgressCallback>?) {
        callbackWr?.get()?.onCancel()
    }

    /**
     * contentViewWr.get() returns null once the TextView has been collected, so anyone writing
     * progress text must handle null.
     */
    data class ProgressDialogData(val contentViewWr: WeakReference<TextView>, val dialog: DialogHandle)

}
