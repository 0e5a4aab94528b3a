/*
 * Drives a progress dialog for a PDF export: show() builds the dialog, hands it to the callback
 * for display, and routes cancellation to the listener plus a cancelled message. showMessage
 * updates the dialog text, while showError dismisses the dialog and reports failure through the
 * callback.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import java.lang.ref.WeakReference
import app.dialog3.DialogHandle
import net.cydalio.app.R
import app.dialog.ProgressDialogs
import app.dialog2.runOnCancel

class PdfExportDialogController(
    private val context: Context,
    private val callback: PdfExportCallback
) :
    ExportProgressView {
    private var dialog: DialogHandle? = null
    /**
     * Held weakly so a discarded dialog view can be collected; text updates are skipped once it is
     * gone.
     */
    private var progressText: WeakReference<TextView>? = null
    private var listener: ExportProgressView.ExportCancelListener? = null

    override fun show() {
        ProgressDialogs.createProgressDialog(context).run {
            this@PdfExportDialogController.dialog = this.dialog
            progressText = contentViewWr
            callback.showDialog(this.dialog)
        }
        // Registered after the callback receives the dialog; a listener set later is still
        // notified, since it is read at cancel time.
        dialog?.let {
            it.runOnCancel { onDialogCancelled() }
        }
    }

    override fun dismiss() {
        dialog?.let { if (it.isShowing()) it.dismiss() }
    }

    override fun setListener(listener: ExportProgressView.ExportCancelListener) {
        this.listener = listener
    }

    override fun showError() {
        dismiss()
        callback.showErrorMessage(R.string.fw_pdf_export_could_not_be_generated)
    }

    private fun onDialogCancelled() {
        listener?.onCancel()
        callback.showErrorMessage(R.string.fw_pdf_export_cancelled)
    }

    private fun getText(@StringRes resId: Int): String = context.getString(resId)

    override fun showMessage(@StringRes stringResId: Int) {
        progressText?.get()?.let {
            it.text = getText(stringResId)
        }
    }

    interface PdfExportCallback {
        fun showDialog(dialog: DialogHandle)
        fun showErrorMessage(@StringRes strResId: Int)

    }

}
