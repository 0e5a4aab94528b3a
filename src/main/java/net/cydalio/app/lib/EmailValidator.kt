/*
 * Adapts the credentials email check to the Validator interface, returning true only for a VALID
 * flag.
 */
package net.cydalio.app.lib

import net.cydalio.app.ui.lib.CredentialsValidator

class EmailValidator:Validator<CharSequence, Boolean> {
    override fun validate(input: CharSequence): Boolean =
        CredentialsValidator.validateEmail(input).flag == CredentialsValidator.EmailValidationResult.Flag.VALID
}
