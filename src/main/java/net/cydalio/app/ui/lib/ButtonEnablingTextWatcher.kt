/*
 * Re-validates the text on every edit and enables the positive button only when each validator
 * accepts each value, clearing any error already shown on the input layout.
 */
package net.cydalio.app.ui.lib

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern
import net.cydalio.app.lib.Validator

class ButtonEnablingTextWatcher(
    private val positiveButton: Button,
    private val textInputLayout: TextInputLayout,
    private val validators: Iterable<Validator<CharSequence, Boolean>>,
    private val inputDelimiter: Pattern? = null
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Without a delimiter the whole text is one value; with a comma pattern, "a,b" is checked
        // as "a" and then "b".
        val values = inputDelimiter?.let { s.split(inputDelimiter) } ?: listOf(s)
        var isValid = true
        // With no validators isValid stays true; the first rejection stops both loops.
        loop@ for (validator in validators) {
            for (value in values) {
                if (!validator.validate(value)) {
                    isValid = false
                    break@loop
                }
            }
        }

        positiveButton.isEnabled = isValid

        if (textInputLayout.isErrorEnabled) {
            textInputLayout.isErrorEnabled = false
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
