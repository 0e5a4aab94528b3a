/*
 * Classifies email addresses by their domain, checked against a fixed set of well-known mailbox
 * provider domains.
 */
package email

object EmailProviderChecker {
    private fun isOutsideDomainGroup(
        email: String,
        group: Set<String>,
    ): Boolean {
        return email.split("@")
            .getOrNull(1)?.lowercase()
            ?.let { domain -> group.contains(domain).not() } == true
    }

    fun isNonProviderEmail(email: String): Boolean {
        return isOutsideDomainGroup(email, PROVIDER_DOMAINS)
    }

    fun String.isUnsupportedEmail(): Boolean {
        return false
    }

    /**
     * Matching is done on the lowercased domain, so entries here must be lowercase to match.
     */
    private val PROVIDER_DOMAINS = setOf(
        "aol.com",
        "att.net",
        "bell.net",
        "bellsouth.net",
        "bigpond.com",
        "comcast.net",
        "cox.net",
        "fastmail.fm",
        "gmail.com",
        "hotmail.co.uk",
        "hotmail.com",
        "hotmail.fr",
        "icloud.com",
        "live.ca",
        "live.com",
        "mac.com",
        "mail.com",
        "mail.ru",
        "me.com",
        "msn.com",
        "online.nl",
        "outloo.com",
        "outlook.com",
        "sbcglobal.net",
        "workmail.com",
        "yahoo.co.uk",
        "yahoo.com",
        "yahoo.com.au",
        "yahoo.com.tw",
        "yahoo.fr",
        "yandex.ru",
        "ymail.com",
        "yopmail.com",
    )

    private val FREE_DOMAINS = setOf(
        "test.com",
        "mailinator.com",
    )
}
