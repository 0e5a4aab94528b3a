/*
 * Turns filter words into case-insensitive literal regex patterns, and joins patterns back into
 * one string.
 */
package app.filter

import java.util.regex.Pattern

/**
 * With skipBlankStrings set, null or blank words are dropped; order is kept. Because of LITERAL,
 * regex metacharacters in a word match as plain text.
 */
fun compilePatterns(filterPatterns: List<String>, skipBlankStrings: Boolean): List<Pattern> {
    return filterPatterns
            .fold(ArrayList()) { patterns, word ->
                if (!word.isNullOrBlank() || !skipBlankStrings) {
                    val pattern = Pattern.compile(word, Pattern.CASE_INSENSITIVE or Pattern.LITERAL)
                    patterns.add(pattern)
                }
                patterns
            }
}

/**
 * Example with patterns a, "", b, separator " " and skipping on: the separator is appended before
 * the blank is skipped, and first = true stops a second one, giving "a b". With quoting on, each
 * kept keyword is wrapped in double quotes.
 */
internal fun joinPatterns(patterns: List<Pattern>, separator: String, skipBlankPatterns: Boolean,
                          quoteIndividualKeywords: Boolean): String {
    val quote = if (quoteIndividualKeywords) "\"" else ""
    val sb = StringBuilder()
    var first = true
    for (pattern in patterns) {
        if (!first) {
            sb.append(separator)
        }
        val patternString = pattern.pattern()
        if (skipBlankPatterns && patternString.isNullOrBlank()) {
            // the separator is already in place, so the next pattern adds none
            first = true
            continue
        }
        first = false
        sb.append(quote)
        sb.append(patternString)
        sb.append(quote)
    }
    return sb.toString()
}
