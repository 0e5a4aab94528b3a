/*
 * Drives a dialog for one decimal number whose hint shows a caller-supplied label and unit, with
 * an optional hint text appearance. Construction reveals the button row and prefills the field
 * from the optional initial value. Confirm is enabled only while isValueChanged reports text that
 * is non-empty and differs from the formatted prefill. On confirm the text is parsed, with blank
 * counting as zero; unparsable text gets an inline error, and otherwise the number and unit go to
 * the callback.
 */
package app.dialog.input

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.canvas.widgets.setVisible
import app.ui.views2.setTextAndMoveCursorToEnd
import app.ui.viewext.ViewUtils.findViewTyped
import app.ui.viewext.ViewUtils.requireView
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding.widget.textChanges
import net.cydalio.app.R
import net.cydalio.app.lib.formatNumber
import rx.Observable
import net.cydalio.dialog.R as DialogR

/**
 * UI logic for single value input dialog
 */
class SingleValueInput(
        rootView: ViewGroup,
        private val inputUnit: String,
        private val inputInitialValue: Double?,
        private val hintStyle: Int?,
        private val hintStrResId: Int,
        private val callback: SingleValueCallback) {
    companion object {
        private fun Double.formatValue(): String = this.formatNumber()
    }

    private val context = rootView.context

    private val negativeButton = rootView.findViewTyped<Button>(DialogR.id.negative_button)
    private val positiveButton = rootView.findViewTyped<Button>(DialogR.id.positive_button)
    private val valueInput = rootView.findViewTyped<EditText>(R.id.text_input)
    private val valueInputContainer = rootView.findViewTyped<TextInputLayout>(R.id.text_input_container)
    /**
     * Lazy, so the error string is looked up only when an invalid value is first confirmed.
     */
    private val errorMessageLazy = lazy { context.getString(R.string.fw_error_invalid_number) }
    private val errorMessage by errorMessageLazy

    init {
        rootView.requireView(R.id.buttons_container).setVisible()
        setupInput()
        setupButtons()
    }

    private fun setupButtons() {
        negativeButton.text = getString(R.string.fw_cancel)
        positiveButton.text = getString(R.string.fw_confirm)

        negativeButton.setOnClickListener(this::onCancelClick)
        positiveButton.setOnClickListener(this::onConfirmClick)
    }

    private fun onCancelClick(view: View?) {
        callback.onCancel()
    }

    private fun onConfirmClick(view: View?) {
        // Blank text becomes 0.0 and unparsable text becomes null; the lone-separator rule of
        // isValueChanged is not applied here, so "." yields null and shows the error.
        val parsedValueText = valueInput.text?.toString().let { text ->
            if (text.isNullOrBlank()) {
                0.0
            } else {
                text.toDoubleOrNull()
            }
        }

        if (parsedValueText == null) {
            valueInputContainer.error = errorMessage
        } else {
            valueInputContainer.isErrorEnabled = false
        }

        if (parsedValueText != null) {
            callback.onValueConfirmed(parsedValueText, inputUnit)
        }
    }

    private fun setupInput() {
        // Requests a numeric keyboard with a decimal point but no sign flag.
        valueInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Applied before the hint text is set; a null style leaves the hint appearance untouched.
        hintStyle?.let { valueInputContainer.setHintTextAppearance(it) }
        valueInputContainer.hint = getString(R.string.fw_value_with_unit_in_parenthesis,
                getString(hintStrResId), inputUnit)

        inputInitialValue?.let {
            valueInput.setTextAndMoveCursorToEnd(it.formatValue())
        }

        valueInputContainer.requestFocus()

        val valueObservable = valueInput.textChanges()
        // combineLatest over a one-element list passes the latest text as args[0]; textChanges
        // emits the prefilled text on subscribe, so the button starts disabled when the field is
        // empty or still holds the prefill.
        Observable.combineLatest(listOf(valueObservable)) { args ->
            isValueChanged(args)
        }.subscribe { enabled ->
            positiveButton.isEnabled = enabled
        }
    }

    private fun isValueChanged(args: Array<out Any?>): Boolean {
        // A lone decimal separator is treated as zero
        val value = args[0].toString().let { if (it == ".") "0" else it }
        val initialValue = inputInitialValue?.let {
            it.formatValue()
        } ?: ""

        // Example: if the initial value formats to text T, a field holding T gives false, an empty
        // field gives false and any other text gives true; with no initial value, any non-empty
        // text, including ".", gives true.
        return when {
            initialValue.isEmpty() && value.isEmpty() -> false
            value.isEmpty() -> false
            initialValue.isNotEmpty() && initialValue == value -> false
            else -> true
        }
    }

    private fun getString(resId: Int): String = context.getString(resId)

    private fun getString(resId: Int, vararg args: Any): String = context.getString(resId, *args)

    /**
     * Interface that callback implemented.
     */
    interface SingleValueCallback {
        fun onValueConfirmed(newValue: Double, inputUnit: String)
        fun onCancel()
    }
}
