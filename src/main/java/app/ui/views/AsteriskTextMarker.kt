/*
 * Adds or removes a trailing " *" mark on label text. When the mark is added, only its final
 * asterisk is colored red through a span.
 */
package app.ui.views

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

object AsteriskTextMarker {
    private fun colorLastChar(text: String): Spannable =
        SpannableString(text).apply {
            // The span covers just the last character, for example index 5 to 6 in "Name *".
            setSpan(
                ForegroundColorSpan(Color.RED),
                lastIndex,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

    /**
     * Only the exact two-character suffix " *" is removed, so "Name*" stays unchanged.
     */
    private fun stripMark(text: String): CharSequence =
        if (text.length >= 2 && text.subSequence(text.length - 2, text.length) == " *") {
            text.subSequence(0, text.length - 2)
        } else {
            text
        }

    fun withOptionalMark(text: String, mark: Boolean): CharSequence =
        if (mark) {
            colorLastChar(text.let { if (it.endsWith(" *")) it else "$it *" })
        } else {
            stripMark(text)
        }

    /**
     * Unlike withOptionalMark, this always appends, so "Name *" becomes "Name * *". With mark
     * false, the text is returned as given.
     */
    fun withMark(text: String, mark: Boolean): CharSequence =
        if (mark) {
            colorLastChar("$text *")
        } else {
            text
        }
}
