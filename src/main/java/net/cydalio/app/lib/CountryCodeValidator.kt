/*
 * Validates a phone number by binding the EditText to the CountryCodePicker on each call, then
 * asking the picker whether the full number is valid.
 */
package net.cydalio.app.lib

import android.widget.EditText
import com.hbb20.CountryCodePicker
import net.cydalio.app.R

class CountryCodeValidator(
    private val countryCodePicker: CountryCodePicker,
    private val editText: EditText
) : Validator<CharSequence?, ValidationResult> {

    override fun validate(input: CharSequence?): ValidationResult {
        countryCodePicker.registerCarrierNumberEditText(editText)
        return when {
            // Blank or null input gets the required-field message without reading the picker's
            // verdict.
            input.isNullOrBlank() ->
                ValidationResult.Invalid(R.string.fw_required_field)
            countryCodePicker.isValidFullNumber ->
                ValidationResult.Valid
            else ->
                ValidationResult.Invalid(R.string.fw_error_invalid_number)
        }
    }
}
