package app.dialog.input

import com.jakewharton.rxbinding.widget.RxTextView
import app.canvas.widgets.setDecimalText
import parsing.textAsFloat
import rx.Observable
import textbinding.TextBinder
import app.form.views.HeightInputView

/**
 * A negative existingFeet or existingInches means no prior value, and that field starts empty.
 */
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
        if (existingFeet >= 0) {
            TextBinder.bindText(ui.feetInput, existingFeet.toString())
        }
        if (existingInches >= 0) {
            setDecimalText(ui.inchesInput, existingInches)
        }
    }

    private fun bindButtons() {
        ui.cancelButton.setOnClickListener { callback.onCancel() }
        ui.confirmButton.setOnClickListener {
            callback.onSave(
                ui.feetInput.textAsFloat(),
                ui.inchesInput.textAsFloat()
            )
        }
    }

    /**
     * textChanges emits the current text on subscribe, so combineLatest emits at once and sets the
     * button state.
     */
    private fun observeInputs() {
        val feet = RxTextView.textChanges(ui.feetInput)
        val inches = RxTextView.textChanges(ui.inchesInput)
        // Saving is possible as soon as either field has text
        Observable.combineLatest(
            feet,
            inches
        ) { feetText, inchesText -> feetText.isNotEmpty() || inchesText.isNotEmpty() }
            .subscribe { ui.confirmButton.isEnabled = it }
    }

    /**
     * Inputs are observed before population, so the prefilled values enable the confirm button.
     */
    init {
        observeInputs()
        bindButtons()
        populateExisting()
    }
}
