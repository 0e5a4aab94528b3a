/*
 * Builds a titled alert dialog around a meters input field that starts from an existing value, and
 * returns the dialog's handle. ExistingMetersInput drives the field and reports to
 * CalibrationForwarder. On save, the forwarder passes the value to the caller's listener and then
 * dismisses the dialog. On cancel, it cancels the dialog without notifying the listener.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialog.input.ExistingMetersInput
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import app.form.views.MetersInputView
import app.dialog3.DialogHandle
import net.cydalio.app.R

object CalibrationDialog {
    fun createCalibrationDialog(
        context: Context,
        existingMeters: Float,
        callback: CalibrationListener
    ): DialogHandle {
        val metersInputView = MetersInputView()
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.fw_calibrate)
            .setView(metersInputView.createView(context))
            .create()
        // The handle must exist before the input is wired up, because the forwarder needs it to
        // close the dialog.
        val dialogHandle = dialog.withAdjustPan().wrapController()
        ExistingMetersInput(
            metersInputView,
            existingMeters,
            CalibrationForwarder(dialogHandle, callback),
        )
        return dialogHandle
    }

    interface CalibrationListener {
        fun onCalibrated(meters: Float)
    }

    private class CalibrationForwarder(
        private val dialogHandle: DialogHandle,
        private val listener: CalibrationListener,
    ) : ExistingMetersInput.ExistingMetersCallback {
        override fun onCancel() {
            dialogHandle.cancel()
        }

        override fun onSave(meters: Float) {
            listener.onCalibrated(meters)
            dialogHandle.dismiss()
        }
    }
}
