package recaptcha

/**
 * E-mail addresses whose sign-up skips the reCAPTCHA token: addresses on the domains reserved for
 * examples and testing (RFC 2606), which no real user signs up with.
 */
object RecaptchaExemptions {
    private val reservedDomains = listOf("example.com", "example.net", "example.org")
    private val reservedSuffixes = listOf(".example", ".test", ".invalid", ".localhost")

    fun isExempt(email: String): Boolean {
        val domain = email.substringAfterLast('@', "").trim().lowercase()
        if (domain.isEmpty()) return false
        return domain in reservedDomains || reservedDomains.any { domain.endsWith(".$it") } ||
            reservedSuffixes.any { domain.endsWith(it) }
    }
}
