/*
 * Normalises free text into one token for autocomplete. JOIN_WORDS drops whitespace ("New Site"
 * gives "NewSite"); LOWERCASE_WITH_UNDERSCORE lowercases and turns each whitespace character into
 * an underscore ("New  Site" gives "new__site"). Blank or null results come back as null.
 */
package net.cydalio.app.lib.utils

object AutocompleteUtils {
    private val WHITESPACE_REGEX = Regex("\\s")

    const val MAX_SUGGESTIONS = 8
    enum class Transform {
        JOIN_WORDS,
        LOWERCASE_WITH_UNDERSCORE
    }
    fun applyTransform(input: String?, transform: Transform = Transform.LOWERCASE_WITH_UNDERSCORE): String? {
        val result = when(transform) {
            Transform.JOIN_WORDS -> StringBuffer().apply {
                input?.let { WHITESPACE_REGEX.split(it) }?.filter {
                    it.isNotEmpty()
                }?.forEach { append(it) }
            }.toString()

            Transform.LOWERCASE_WITH_UNDERSCORE -> {
                input?.lowercase()?.replace(WHITESPACE_REGEX, "_")
            }
        }
        return result?.takeUnless { it.isBlank() }
    }
}
