/*
 * Ignores its input and reports whether the picker's own full number is valid.
 */
package net.cydalio.app.lib

import com.hbb20.CountryCodePicker

class PhoneNumberValidator(private val ccp: CountryCodePicker):Validator<CharSequence, Boolean> {
    override fun validate(input: CharSequence): Boolean = ccp.isValidFullNumber
}
