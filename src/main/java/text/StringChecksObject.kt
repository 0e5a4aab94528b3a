package text

/**
 * Static-style access to the text checks, for the callers that name StringChecks; each calls the
 * extension functions in StringChecks.kt.
 */
object StringChecks {
    fun hasText(text: CharSequence?): Boolean = text.isNotNullOrBlank()

    fun isPresent(text: CharSequence?): Boolean = text.isNotNullOrBlank()

    fun isNotEmpty(text: CharSequence?): Boolean = text.isNotEmpty()
}
