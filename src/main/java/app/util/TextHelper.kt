/*
 * Collects string helpers: fitting a name and extension into a length limit, pattern replacements
 * and whitespace splitting, code-point counting and truncation, hashing to Base64, and building a
 * Compose AnnotatedString with highlighted arguments. The patterns and the Guava splitter are
 * compiled once in the object and shared by every call. Helpers that take a nullable text argument
 * return null, false or an empty list for null instead of throwing.
 */
package app.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.google.common.base.Splitter
import net.cydalio.logger.Lumber
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.regex.Pattern

object TextHelper {
    private val nonWordPattern = Pattern.compile("\\W")
    private val whitespacePattern = Pattern.compile("\\s+")
    /**
     * Matches runs of backslash, slash, colon, double quote, asterisk, question mark, angle
     * brackets and pipe.
     */
    private val illegalFileNameCharsPattern = Pattern.compile("[\\\\/:\"*?<>|]+")
    /**
     * Splits on whitespace runs, trims each piece and drops empty ones, so leading or trailing
     * spaces produce no empty strings.
     */
    private val splitter = Splitter.on(whitespacePattern).omitEmptyStrings().trimResults()

    /**
     * When the joined name is too long, the overflow is cut from the end of the base text and the
     * extension is kept. If the overflow reaches the base length, the extension is dropped and the
     * base is cut by whatever the extension part did not absorb. Example: base "report", connector
     * ".", extension "pdf", maxLength 8 gives an overflow of 2 and the result "repo.pdf". Base
     * "ab" with maxLength 1 gives an overflow of 5; the extension part is 4, so one character is
     * cut, giving "a".
     */
    fun fitNameWithExtension(baseText: String, extension: String?, connector: String, maxLength: Int): String {
        if (maxLength <= 0) {
            return ""
        }
        val nameWithExtension = if (extension.isNullOrBlank()) {
            baseText
        } else {
            baseText + connector + extension
        }
        if (nameWithExtension.length > maxLength) {
            val length = nameWithExtension.length - maxLength
            return if (length < baseText.length) {
                baseText.substring(0, baseText.length - length) + (if (!extension.isNullOrBlank()) connector + extension else "")
            } else if (length > (connector + extension).length) {
                baseText.substring(0, baseText.length - (length - (connector + extension).length))
            } else {
                baseText
            }
        }
        return nameWithExtension
    }

    fun String?.isNotEmpty(): Boolean {
        return this != null && length > 0
    }

    fun isLengthOutOfRange(text: String?, minValidLength: Int, maxValidLength: Int): Boolean {
        return !isLengthInRange(text, minValidLength, maxValidLength)
    }

    /**
     * Both bounds are inclusive and null is never in range, so isLengthOutOfRange is true for
     * null.
     */
    fun isLengthInRange(text: String?, minValidLength: Int, maxValidLength: Int): Boolean {
        return text != null && text.length >= minValidLength && text.length <= maxValidLength
    }

    fun String.nullIfEmpty(): String? {
        return if (isEmpty()) null else this
    }

    fun String.prefixWithAsterisk(): String {
        return "*$this"
    }

    fun removeIllegalFileNameChars(input: String?): String? {
        if (input != null) {
            return illegalFileNameCharsPattern.matcher(input).replaceAll("")
        }

        return null
    }

    /**
     * The result is nullable only because replaceWhitespace is; for this non-null receiver it is
     * never null.
     */
    fun String.removeWhitespace(): String? {
        return this.replaceWhitespace("")
    }

    fun replaceNonWordChars(input: String?, replaceWith: String): String? {
        if (input != null) {
            return nonWordPattern.matcher(input).replaceAll(replaceWith)
        }

        return null
    }

    fun String?.replaceWhitespace(with: String): String? {
        if (this != null) {
            return whitespacePattern.matcher(this).replaceAll(with)
        }

        return null
    }

    fun splitWhitespace(string: String?): List<String> {
        if (string == null) {
            return emptyList()
        } else {
            return splitter.splitToList(string)
        }
    }

    /**
     * Walks UTF-16 chars, counting a high surrogate followed by a low surrogate as one code point,
     * and stops once count code points are taken. The early return is valid because the char
     * length is never less than the code-point count. Example: "a", then a surrogate pair, then
     * "b", with count 2, returns "a" plus both halves of the pair.
     */
    fun String.takeCodePoints(count: Int): String {
        if (count >= length) {
            return this
        }
        var offset = 0
        var taken = 0
        while (offset < length) {
            val high = this[offset++]
            if (Character.isHighSurrogate(high) && offset < length) {
                val low = this[offset]
                if (low.isSurrogate() && !Character.isHighSurrogate(low)) {
                    offset++
                }
            }
            taken++
            if (taken == count) {
                break
            }
        }
        return substring(0, if (offset >= length) length else offset)
    }

    /**
     * Digests the UTF-8 bytes and Base64-encodes the result, using the encodeUrlSafe variant when
     * the output must work as a file name.
     */
    fun hash(input: String, fileNameSafeOutput: Boolean): String {
        try {
            val messageDigest = messageDigest
            return encodeHash(messageDigest.digest(input.toByteArray(charset("UTF-8"))), fileNameSafeOutput)
        } catch (ex: UnsupportedEncodingException) {
            throw RuntimeException(ex)
        }
    }

    private fun encodeHash(input: ByteArray, fileNameSafeOutput: Boolean): String {
        return if (fileNameSafeOutput) Base64Encoder.encodeUrlSafe(input) else Base64Encoder.encode(input)
    }

    /**
     * A getter, so each access gets a fresh MessageDigest instance and no digest state is shared
     * between calls or threads. SHA-256 is tried first; the empty catch falls through to MD5,
     * which logs a warning before it is tried.
     */
    private val messageDigest: MessageDigest
        get() {
            try {
                return MessageDigest.getInstance("SHA-256")
            } catch (e: NoSuchAlgorithmException) {
            }

            try {
                Lumber.warn("Using secondary hash function")
                return MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }

    /**
     * Counts %s and positional %N$s placeholders; if the count differs from the argument count, it
     * logs an error and returns defaultText unstyled. Otherwise it splits at each placeholder,
     * appends every piece in regularStyle and then the next argument in highlightedStyle, in list
     * order, so position numbers are ignored. Example: "Hi %s, see %s" with Ann and Bo gives
     * pieces "Hi ", ", see " and "", with Ann and Bo highlighted after the first two. Other
     * specifiers such as %d stay as literal text.
     */
    fun formatWithHighlights(
        formatString: String,
        arguments: List<String>,
        regularStyle: SpanStyle,
        highlightedStyle: SpanStyle,
        defaultText: String
    ): AnnotatedString {
        val pattern = Regex("%(?:\\d+\\$)?s")
        val count = pattern.findAll(formatString).toList().size
        if (arguments.size != count) {
            Lumber.error("Mismatched number of arguments in the format string")
            val builder = AnnotatedString.Builder()
            builder.append(defaultText)
            return builder.toAnnotatedString()
        }
        var index = 0

        return buildAnnotatedString {
            pattern.split(formatString).forEach { substring ->
                withStyle(regularStyle) {
                    append(substring)
                }
                if (index < arguments.size) {
                    withStyle(highlightedStyle) {
                        append(arguments[index])
                    }
                    index++
                }
            }
        }
    }

    /**
     * Builds a name-based, MD5-derived UUID from the UTF-8 bytes, so equal strings always give the
     * same UUID.
     */
    fun String.toNameUuid(): UUID {
        return UUID.nameUUIDFromBytes(this.toByteArray())
    }

    /**
     * A surrogate pair counts as one here, while length counts it as two.
     */
    fun String.codePointLength(): Int {
        return this.codePointCount(0, this.length)
    }
}
