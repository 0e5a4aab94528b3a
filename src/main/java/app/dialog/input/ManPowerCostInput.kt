/*
 * Drives a dialog that edits a man-power amount and a cost, each labelled with its unit or
 * currency. Construction reveals the button row and prefills both fields from the optional initial
 * values. It then enables confirm only while a field holds text that differs from its prefill. On
 * confirm each field is parsed on its own, with blank text counting as zero, and an unparsable
 * field gets an inline error. The callback receives both numbers, with the unit and currency, only
 * when both parse.
 */
package app.dialog.input

import access.TaskOperations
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
import net.cydalio.models.Project
import rx.Observable
import net.cydalio.dialog.R as DialogR

/**
 * UI logic for man power and cost dialog
 */
class ManPowerCostInput(
        rootView: ViewGroup,
        private val manPowerUnit: Project.ManPowerUnit,
        private val currency: String,
        private val manPowerInitialValue: Double?,
        private val costInitialValue: Double?,
        private val callback: ManPowerCostCallback) {
    companion object {
        private fun Double.formatValue(): String = this.formatNumber()
    }

    private val context = rootView.context

    private val negativeButton = rootView.findViewTyped<Button>(DialogR.id.negative_button)
    private val positiveButton = rootView.findViewTyped<Button>(DialogR.id.positive_button)
    private val costInput = rootView.findViewTyped<EditText>(R.id.cost_input)
    private val manPowerInput = rootView.findViewTyped<EditText>(R.id.manpower_input)
    private val costInputContainer = rootView.findViewTyped<TextInputLayout>(R.id.cost_input_container)
    private val manPowerInputContainer: TextInputLayout = rootView.findViewTyped(R.id.manpower_input_container)
    /**
     * Resolved on first use, so the string lookup happens only once an invalid number is actually
     * confirmed.
     */
    private val errorMessageLazy = lazy { context.getString(R.string.fw_error_invalid_number) }
    private val errorMessage by errorMessageLazy

    init {
        // Reveals the shared button container whose buttons setupButtons then labels and wires.
        rootView.requireView(R.id.buttons_container).setVisible()
        setupInputs()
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
        // Blank or null text becomes 0.0, and text that is not a valid double becomes null; for
        // example "1,5" gives null and "  " gives 0.0.
        val parsedManPowerText = manPowerInput.text?.toString().let { text ->
            if (text.isNullOrBlank()) {
                0.0
            } else {
                text.toDoubleOrNull()
            }
        }

        val parsedCostText = costInput.text?.toString().let { text ->
            if (text.isNullOrBlank()) {
                0.0
            } else {
                text.toDoubleOrNull()
            }
        }

        // Both fields are checked before anything is sent, so each one shows or clears its own
        // error in the same click.
        if (parsedManPowerText == null) {
            manPowerInputContainer.error = errorMessage
        } else {
            // Disabling the error clears a message left over from an earlier failed confirm.
            manPowerInputContainer.isErrorEnabled = false
        }

        if (parsedCostText == null) {
            costInputContainer.error = errorMessage
        } else {
            costInputContainer.isErrorEnabled = false
        }

        // The callback fires only when both values parsed; otherwise only the error messages
        // change and the user can keep editing.
        if (parsedManPowerText != null && parsedCostText != null) {
            callback.onManPowerCostConfirmed(parsedManPowerText,
                    manPowerUnit, parsedCostText, currency)
        }
    }

    private fun setupInputs() {
        costInputContainer.hint = getString(R.string.fw_value_with_unit_in_parenthesis,
                getString(R.string.fw_cost), currency)

        manPowerInputContainer.hint = getString(R.string.fw_value_with_unit_in_parenthesis,
                getString(R.string.fw_manpower), TaskOperations.getManPowerUnitLabel(context, manPowerUnit))

        // Prefill happens before the text streams are subscribed, so their first emissions already
        // carry the formatted initial values.
        manPowerInitialValue?.let {
            manPowerInput.setTextAndMoveCursorToEnd(it.formatValue())
        }

        costInitialValue?.let {
            costInput.setTextAndMoveCursorToEnd(it.formatValue())
        }

        manPowerInputContainer.requestFocus()

        val manPowerObservable = manPowerInput.textChanges()
        val costObservable = costInput.textChanges()
        // combineLatest waits for one emission from each field, and textChanges emits the current
        // text on subscribe, so the button state is set immediately and recomputed on every edit
        // in either field.
        Observable.combineLatest(manPowerObservable, costObservable) { manPower: CharSequence, cost: CharSequence ->
            val initialManPowerInput = manPowerInitialValue?.let {
                it.formatValue()
            } ?: ""
            val initialCostInput = costInitialValue?.let {
                it.formatValue()
            } ?: ""

            // Example: with no initial cost and the man-power prefill left untouched, typing any
            // cost enables confirm; clearing the cost again disables it, because an empty field
            // never enables.
            val manPowerChanged = initialManPowerInput != manPower.toString()
            val costChanged = initialCostInput != cost.toString()

            (manPower.isNotEmpty() && manPowerChanged) ||
                    (cost.isNotEmpty() && costChanged)
        }.subscribe { enabled ->
            positiveButton.isEnabled = enabled
        }
    }

    private fun getString(resId: Int): String = context.getString(resId)

    private fun getString(resId: Int, vararg args: Any): String = context.getString(resId, *args)

    /**
     * Interface that callback implemented.
     */
    interface ManPowerCostCallback {
        fun onManPowerCostConfirmed(newManpower: Double,
                                    manPowerUnit: Project.ManPowerUnit,
                                    newCost: Double, currency: String)

        fun onCancel()
    }
}
