/*
 * Binds a meters text field and its cancel and confirm buttons to a callback, prefilling the field
 * when the existing value is non-negative. The text watcher is subscribed before the prefill, so
 * the confirm button state follows every change, including the prefill itself. Confirm is enabled
 * only while the field holds text.
 */
package app.dialog.input

import android.view.View
import app.canvas.widgets.setDecimalText
import app.form.views.MetersInputView
import app.ui.parseFloat
import com.jakewharton.rxbinding.widget.textChanges

/**
 * UI logic for existing task meters dialog
 */
class ExistingMetersInput(
        private val ui: MetersInputView,
        private val existingMeters: Float,
        private val callback: ExistingMetersCallback) {
    init {
        setupTextWatcher()
        setupClickListeners()
        showExistingMeters()
    }

    private fun showExistingMeters() {
        // A negative value means there is nothing to show, so the field stays empty and confirm
        // stays disabled.
        if (existingMeters >= 0) {
            ui.meters.setDecimalText(existingMeters)
        }
    }

    private fun setupClickListeners() {
        ui.cancel.setOnClickListener { onCancelClick(it) }
        ui.confirm.setOnClickListener { onSaveClick(it) }
    }

    private fun onCancelClick(view: View) {
        callback.onCancel()
    }

    private fun onSaveClick(view: View) {
        callback.onSave(ui.meters.parseFloat())
    }

    private fun setupTextWatcher() {
        ui.meters.textChanges()
                .map { it.isNotEmpty() }
                .subscribe { confirmButtonEnabled ->
                    ui.confirm.isEnabled = confirmButtonEnabled
                }
    }

    /**
     * Interface that callback implemented.
     */
    interface ExistingMetersCallback {
        fun onSave(meters: Float)
        fun onCancel()
    }
}
