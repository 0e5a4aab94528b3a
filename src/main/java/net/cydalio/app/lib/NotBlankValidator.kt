/*
 * Rejects null, empty or whitespace-only text with the required-field string resource and accepts
 * any other input.
 */
package net.cydalio.app.lib

import net.cydalio.app.R

object NotBlankValidator: Validator<CharSequence?, ValidationResult> {

    override fun validate(input: CharSequence?): ValidationResult {

        return if (input.isNullOrBlank()) {
            ValidationResult.Invalid(R.string.fw_required_field)
        } else {
            ValidationResult.Valid
        }

    }
}
