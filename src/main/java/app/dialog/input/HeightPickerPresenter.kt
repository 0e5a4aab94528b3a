/*
 * Presents a feet-and-inches entry form. The constructor wires the text-change streams, then the
 * button listeners, then the prefill, so prefilled text flows through the same enable logic as
 * typed text. Save hands both parsed fields to the callback.
 */
package app.dialog.input

import com.jakewharton.rxbinding.widget.RxTextView
import app.canvas.widgets.setDecimalText
import app.ui.parseFloat
import rx.Observable
import app.ui.views2.setTextAndMoveCursorToEnd
import app.form.views.HeightInputView

class HeightPickerPresenter(
    private val ui: HeightInputView,
    private val existingFeet: Int,
    private val existingInches: Float,
    private val callback: HeightPickerCallback
) {
    interface HeightPickerCallback {
        fun onCancel()
        fun onSave(
            feet: Float,
            inches: Float
        )
    }

    private fun populateExisting() {
        // A negative value means there is nothing to prefill; for example, an existingFeet of -1
        // leaves the feet field as the layout has it.
        if (existingFeet >= 0) {
            ui.feet.setTextAndMoveCursorToEnd(existingFeet.toString())
        }
        if (existingInches >= 0) {
            ui.inches.setDecimalText(existingInches)
        }
    }

    private fun bindButtons() {
        ui.cancel.setOnClickListener { callback.onCancel() }
        ui.confirm.setOnClickListener {
            callback.onSave(
                ui.feet.parseFloat(),
                ui.inches.parseFloat()
            )
        }
    }

    private fun observeInputs() {
        // combineLatest waits until both streams have emitted at least once before it computes the
        // enabled state.
        val feet = RxTextView.textChanges(ui.feet)
        val inches = RxTextView.textChanges(ui.inches)
        // Saving is possible as soon as either field has text
        Observable.combineLatest(
            feet,
            inches
        ) { feetText, inchesText -> feetText.isNotEmpty() || inchesText.isNotEmpty() }
            .subscribe { ui.confirm.isEnabled = it }
    }

    init {
        observeInputs()
        bindButtons()
        populateExisting()
    }
}
