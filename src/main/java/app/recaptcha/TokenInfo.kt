/*
 * Holds a token string together with the Long time it was generated.
 */
package app.recaptcha

data class TokenInfo(
    val token: String,
    val generationTime: Long,
)
