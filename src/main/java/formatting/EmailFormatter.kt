package formatting

import text.toLowerCaseInvariant

/**
 * Normalises an e-mail address as the sign-up flow stores it: surrounding whitespace removed,
 * lower case by Locale.US rules.
 */
object EmailFormatter {
    fun format(email: String): String = email.trim().toLowerCaseInvariant()
}
