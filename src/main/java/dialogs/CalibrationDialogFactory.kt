/*
 * Shows a height-calibration dialog and reports the feet and inches the user saves. show builds an
 * AlertDialog around a HeightInputView's view and wraps it into a DialogHandle. It then attaches a
 * HeightPickerPresenter whose callback is a CalibrationResultHandler holding that same handle. As
 * a result, a save or cancel from the picker both notifies the caller and closes the dialog.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import app.dialog.input.HeightPickerPresenter
import net.cydalio.app.R
import app.form.views.HeightInputView

object CalibrationDialogFactory {
    class CalibrationResultHandler(
        private val dialog: DialogHandle,
        private val callback: CalibrationCallback
    ): HeightPickerPresenter.HeightPickerCallback {
        override fun onCancel() {
            dialog.cancel()
        }

        /**
         * The caller is told before the dialog is dismissed, so if onCalibrated throws, dismiss is
         * not reached and the dialog stays open.
         */
        override fun onSave(feet: Float, inches: Float) {
            callback.onCalibrated(feet, inches)
            dialog.dismiss()
        }
    }

    interface CalibrationCallback {
        fun onCalibrated(feet: Float, inches: Float)
    }

    /**
     * existingFeet arrives as an Int, but onSave reports feet back as a Float.
     */
    fun show(
        context: Context,
        existingFeet: Int,
        existingInches: Float,
        callback: CalibrationCallback
    ): DialogHandle{
        val heightInputView = HeightInputView()
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.fw_calibrate)
            .setView(heightInputView.createView(context))
            .create()
            .withAdjustPan()
            .wrapController()

        HeightPickerPresenter(
            ui = heightInputView,
            existingFeet = existingFeet,
            existingInches = existingInches,
            callback = CalibrationResultHandler(
                dialog = dialog,
                callback = callback
            )
        )

        return dialog
    }
}
