/*
 * Sorts email and password input into empty, invalid or too short, and valid flags. Each result
 * carries the normalized string together with its flag, so a caller can show the matching error or
 * use the value. Null input is treated as empty.
 */
package net.cydalio.app.ui.lib

/**
 * Validates email and password input.
 *
 * Pure function/immutable.
 *
 * @see MIN_PASSWORD_LENGTH - The length for a valid password.
 * @see EMAIL_PATTERN - The pattern that applies to a valid email.
 */
object CredentialsValidator {
    /**
     * Simple email pattern to detect bad emails.
     */
    private val EMAIL_PATTERN = ("(?:[\\w.%+#_\\-\\']+)"
            + "@"
            + "(?:[\\w\\-]+\\.)+(?:[\\w]{2,})").toRegex()
    const val MIN_PASSWORD_LENGTH = 8

    fun validateEmail(email: CharSequence?): EmailValidationResult {
        val emailString = email?.toString()?.trim() ?: ""
        // EMPTY is checked first, so blank input never reports INVALID.
        val flag = when {
            emailString.isEmpty() -> EmailValidationResult.Flag.EMPTY
            !emailString.matches(EMAIL_PATTERN) -> EmailValidationResult.Flag.INVALID
            else -> EmailValidationResult.Flag.VALID
        }
        return EmailValidationResult(emailString, flag)
    }

    fun validatePassword(password: CharSequence?): PasswordValidationResult {
        // The password is not trimmed, so spaces count toward the length and are kept in the
        // result.
        val passwordString = password?.toString() ?: ""
        val flag = when {
            passwordString.isEmpty() -> PasswordValidationResult.Flag.EMPTY
            // For example, a 7-character password is TOO_SHORT, while 8 characters is VALID.
            passwordString.length < MIN_PASSWORD_LENGTH -> PasswordValidationResult.Flag.TOO_SHORT
            else -> PasswordValidationResult.Flag.VALID
        }
        return PasswordValidationResult(passwordString, flag)
    }

    data class EmailValidationResult(
            val email: String,
            val flag: Flag
    ) {
        enum class Flag {
            EMPTY, INVALID, VALID
        }
    }

    data class PasswordValidationResult(
            val password: String,
            val flag: Flag
    ) {
        enum class Flag {
            EMPTY, TOO_SHORT, VALID
        }
    }
}
