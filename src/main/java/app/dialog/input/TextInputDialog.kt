/*
 * Controls a text-entry dialog built into an existing root view. The constructor first looks up
 * the two buttons, the field and its layout, because every later setup step reads them. It then
 * configures the hint and counter, the buttons, the input type with live validators, and finally
 * posts a keyboard show. Live validators only steer the positive button through a text watcher.
 * The confirm tap trims the text and runs validateInput, which either passes the text to onConfirm
 * or shows an error on the layout.
 */
package app.dialog.input

import android.text.InputType
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import java.util.LinkedList
import net.cydalio.app.R
import net.cydalio.app.lib.EmailValidator
import net.cydalio.app.lib.LengthWatcher
import net.cydalio.app.lib.PhoneNumberValidator
import net.cydalio.app.lib.Validator
import net.cydalio.app.ui.lib.ButtonEnablingTextWatcher
import app.ui.views2.setTextAndMoveCursorToEnd
import app.ui.viewext.ViewUtils
import app.widgets.KeyboardHelper

class TextInputDialog(
    private val rootView: ViewGroup,
    private val defaultInputText: String?,
    private val inputTextFlags: List<Int>,
    private val bigHint: Boolean,
    private val inputTextHint: String,
    private val minTextLength: Int,
    private val maxTextLength: Int,
    private val callback: TextInputCallback
) {
    companion object {
        /**
         * Infix or binds tighter than ==, so this checks the whole input type for exact equality
         * with the combined number-class, decimal and signed bits. A type without the signed flag
         * does not match.
         */
        fun isDecimalNumber(editText: EditText) =
            editText.inputType == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

        // The text variation is one of the email-related variations
        fun isTextEntry(editText: EditText) =
            (editText.inputType and InputType.TYPE_MASK_VARIATION).let { it == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || it == InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT || it == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS }

        /**
         * This is also an exact match, so a phone class combined with any extra bits is not
         * treated as phone entry.
         */
        fun isPhoneEntry(editText: EditText) =
            editText.inputType == InputType.TYPE_CLASS_PHONE
    }

    interface TextInputCallback {
        val confirmLabel: Int
            get() = R.string.fw_confirm

        fun onCancel()
        fun onConfirm(text: String)
    }

    private fun stringRes(resId: Int): String = inputField.context.getString(resId)
    private fun formattedStringRes(resId: Int, vararg formatArgs: Any): String = inputField.context.getString(resId, *formatArgs)

    private val positiveButton: Button
    private val negativeButton: Button
    private val inputField: EditText
    private val inputLayout: TextInputLayout

    /**
     * Checks run in order, and later ones overwrite the message. With minTextLength 3 and
     * maxTextLength 10, "ab" sets the minimum-length message with limit 3, while a 12-character
     * text ends with the maximum-length message and limit 10. A bound of zero disables its check.
     */
    private fun validateInput(flat: String) {
        var messageResId: Int? = null
        var limit: Int? = null
        if (minTextLength > 0 && flat.length < minTextLength) {
            messageResId = R.string.fw_minimum_length
            limit = minTextLength
        }
        if (maxTextLength > 0 && flat.length > maxTextLength) {
            messageResId = R.string.fw_maximum_length
            limit = maxTextLength
        }
        if (isDecimalNumber(inputField) && flat.isNotEmpty()) {
            val parsed = flat.toDoubleOrNull()
            if (parsed == null) {
                messageResId =
                    R.string.fw_error_invalid_number
            }
        }
        when {
            messageResId == null -> {
                callback.onConfirm(flat)
            }
            // A message without a limit is shown as plain text; one with a limit is formatted with
            // that number.
            limit == null -> {
                inputLayout.isErrorEnabled = true
                inputLayout.error = stringRes(messageResId)
            }
            else -> {
                inputLayout.isErrorEnabled = true
                inputLayout.error = formattedStringRes(messageResId, limit)
            }
        }
    }

    private fun setupButtons() {
        negativeButton.setText(
            R.string.fw_cancel
        )
        negativeButton.setOnClickListener { callback.onCancel() }
        positiveButton.setText(callback.confirmLabel)
        // This runs before the default text is set, so it sees only the text the layout already
        // holds.
        if (minTextLength > 0 && minTextLength > inputField.length()) {
            positiveButton.isEnabled = false
        }
        positiveButton.setOnClickListener {
            val text = inputField.text
            // The trimmed text is written back into the field before validation, so the field
            // shows what was checked. A null text validates as empty.
            val flat = text?.toString()?.trim()
            inputField.setTextAndMoveCursorToEnd(
                flat
            )
            validateInput(flat ?: "")
        }
    }

    private fun setupInputLayout() {
        if (bigHint) {
            inputLayout.setHintTextAppearance(R.style.FwTaskAttributePromptDialogTextInputHint)
        }
        inputLayout.isHintAnimationEnabled = false
        inputLayout.hint = inputTextHint
        if (maxTextLength > 0) {
            inputLayout.isCounterEnabled = true
            inputLayout.counterMaxLength = maxTextLength
        }
    }

    private fun setupInputTypeAndWatchers() {
        if (inputTextFlags.isNotEmpty()) {
            // Flags are OR-ed together, for example number class plus the decimal flag. An empty
            // list keeps the layout's input type, and the guard also keeps reduce from throwing on
            // an empty list.
            inputField.inputType = inputTextFlags.reduce { acc, flag -> acc or flag }
        }
        val validators = LinkedList<Validator<CharSequence, Boolean>>()
        if (isTextEntry(inputField)) {
            validators.add(EmailValidator())
        }
        if (isPhoneEntry(inputField)) {
            // Phone validation needs a country code picker with id ccp inside the same root view.
            val ccp = ViewUtils.instance.findViewTyped<CountryCodePicker>(rootView, R.id.ccp)
            val validator = PhoneNumberValidator(ccp)
            validators.add(validator)
        }
        if (minTextLength > 0 || maxTextLength > 0) {
            validators.add(LengthWatcher(minTextLength, maxTextLength))
        }
        if (validators.isNotEmpty()) {
            val watcher = ButtonEnablingTextWatcher(positiveButton, inputLayout, validators)
            // The watcher is added before the default text is set, so that text reaches it as a
            // change, just like typed input.
            inputField.addTextChangedListener(watcher)
        }
        if (defaultInputText != null) {
            inputField.setTextAndMoveCursorToEnd(defaultInputText)
        }
    }

    private fun applyInputStyle() {
        KeyboardHelper.postShowKeyboard(inputField)
    }

    init {
        positiveButton =
            ViewUtils.instance.findViewTyped<Button>(rootView, net.cydalio.dialog.R.id.positive_button)
        negativeButton =
            ViewUtils.instance.findViewTyped<Button>(rootView, net.cydalio.dialog.R.id.negative_button)
        inputField = ViewUtils.instance.findViewTyped(rootView, R.id.text_input)
        inputLayout = ViewUtils.instance.findViewTyped(rootView, R.id.text_input_container)
        setupInputLayout()
        setupButtons()
        setupInputTypeAndWatchers()
        applyInputStyle()
    }
}
