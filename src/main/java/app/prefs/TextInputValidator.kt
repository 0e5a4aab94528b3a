/*
 * Ties a validator to an EditText and its TextInputLayout: editing clears any shown error, losing
 * focus validates without pulling focus back, and validate can also be called directly. An invalid
 * result shows its string resource message on the layout and, when asked, refocuses the field and
 * raises the keyboard.
 */
package app.prefs

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import text.isNotEmpty
import app.widgets.KeyboardHelper
import com.google.android.material.textfield.TextInputLayout
import net.cydalio.app.lib.ValidationResult
import net.cydalio.app.lib.Validator

class TextInputValidator(private val editText: EditText,
                         private val textInputLayout: TextInputLayout,
                         private val validator: Validator<CharSequence?, ValidationResult>) {
    private val editTextContext: Context
        get() = this.editText.context

    /**
     * Construction wires both listeners at once, replacing any focus listener already set on the
     * EditText.
     */
    init {
        attachFocusListener()
        attachTextWatcher()
    }

    private fun attachTextWatcher() {
        this.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // No op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any keystroke clears the error, so a stale message never sits beside text it no
                // longer describes.
                clearError()
            }
        })
    }

    private fun attachFocusListener() {
        this. editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        // Gaining focus is ignored, so the requestFocus in showError does not start validation
        // again.
        if (!hasFocus) {
            // editText has lost focus.
            validate(false)
        } else {
            // No op
        }
    }

    fun clearError() {
        this.textInputLayout.error = ""
    }

    fun showError(error: String?, requestFocus: Boolean = true) {
        // An empty message leaves the layout and focus untouched.
        if (error.isNotEmpty()) {
            this.textInputLayout.error = error
            if (requestFocus) {
                this.editText.requestFocus()
                KeyboardHelper.postShowKeyboard(this.editText)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextInputValidator) return false

        // Equality and hashCode use the same three collaborators, so validators built on the same
        // field, layout and validator match.
        return (editText == other.editText)
                && (textInputLayout == other.textInputLayout)
                && (validator == other.validator)
    }

    override fun hashCode(): Int {
        var result = editText.hashCode()
        result = 31 * result + textInputLayout.hashCode()
        result = 31 * result + validator.hashCode()
        return result
    }

    fun validate(requestFocus: Boolean = true): Boolean {
        if (this.textInputLayout.visibility == View.GONE) {
            return true // ignore hidden views
        }

        // Clearing first means a valid result leaves no old message behind.
        clearError()
        return when (val result = this.validator.validate(this.editText.text)) {
            is ValidationResult.Valid -> {
                true
            }
            is ValidationResult.Invalid -> {
                // result.reason is a string resource id, resolved with the EditText's context.
                showError(this.editTextContext.getString(result.reason), requestFocus)
                false
            }
        }
    }

    override fun toString(): String {
        return "InputContainer(editText=$editText, textInputLayout=$textInputLayout, validator=$validator)"
    }
}
