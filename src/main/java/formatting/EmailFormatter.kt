package formatting

import text.toLowerCaseInvariant

/**
 * Classifies an e-mail address for the sign-up analytics: an address counts as a business e-mail
 * unless its domain is one of the public mailbox providers.
 */
object EmailFormatter {
    private val publicMailDomains = setOf(
        "gmail.com", "googlemail.com", "yahoo.com", "hotmail.com", "outlook.com", "live.com",
        "msn.com", "icloud.com", "me.com", "aol.com", "gmx.com", "gmx.de", "web.de", "mail.com",
        "yandex.com", "proton.me", "protonmail.com",
    )

    /** True when [email] is a business address, false for a public mailbox provider's. */
    fun format(email: String): Boolean =
        email.trim().substringAfterLast('@').toLowerCaseInvariant() !in publicMailDomains
}
