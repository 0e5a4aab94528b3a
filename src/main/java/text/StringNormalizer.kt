package text

import java.util.Locale

private val emDash = String(charArrayOf('\u2014'))
val getEmDash: String
    get() = emDash

fun String.highlightMatches(regex: String): String {
    // regex is a pattern, not literal text; $1 wraps each match, keeping its original case.
    return this.replace("($regex)".toRegex(RegexOption.IGNORE_CASE), "<b>$1</b>")
}

fun String?.safeSubstring(start: Int, end: Int): String? {
    // Null for null text, end before start, or an out-of-range start; end is clamped to length.
    if (this == null || start > end || start < 0 || start > this.lastIndex) {
        return null
    }
    return this.substring(start, if (end > this.length) this.length else end)
}

fun String?.nullIfBlank() : String? {
    return if (this.isNullOrBlank()) null else this
}

fun String?.orDefault(other: String) : String {
    return if (this.isNullOrEmpty()) other else this
}

fun String.stripUnsafeChars(): String {
    // Keeps only ASCII letters, digits, underscore and hyphen.
    return "[^a-zA-Z0-9_-]".toRegex().replace(this, "")
}

/**
 *  Return a copy of this string converted to lowercase using [Locale.US] rules.
 */
fun String.toLowerCaseInvariant(): String {
    // A fixed locale avoids locale-specific rules such as Turkish dotless i.
    return this.lowercase(Locale.US)
}

/**
 * Text normalising helpers for callers that take them as one object.
 */
object StringNormalizer {
    /** [text] in lower case, by [Locale.US] rules. */
    fun lowerCase(text: String): String = text.toLowerCaseInvariant()

    /** [text] in lower case, by [Locale.US] rules, for comparing names and extensions. */
    fun normalize(text: String): String = lowerCase(text)

    /** The hint a text field shows when it is given none: an em dash. */
    fun defaultHint(): String = getEmDash

    /** [text] with each match of [regex] wrapped in bold tags, see [highlightMatches]. */
    fun normalize(text: String, regex: String): String = text.highlightMatches(regex)

    /** [text], or null when it is empty. */
    fun nullIfEmpty(text: String): String? = text.ifEmpty { null }
}
