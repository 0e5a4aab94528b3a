package app.ui

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class SeparatorInputFilter(private val separator: Char) : InputFilter {
  override fun filter(
    source: CharSequence?,
    start: Int,
    end: Int,
    dest: Spanned?,
    dStart: Int,
    dEnd: Int
  ): CharSequence? {
    source?.let {
      // Accepts digits, at most one separator, then more digits, as in "12.5" or "12.". The
      // backslash makes "." literal.
      val regex = "^\\d+\\" + separator + "?\\d*$"
      val pattern = Pattern.compile(regex)
      // The check runs on the edited text, dest with its dStart..dEnd range replaced by source.
      // Returning "" rejects the input, and null keeps it.
      val input = (dest?.toString() ?: "").replaceRange(dStart, dEnd, it.subSequence(start, end))
      val matcher = pattern.matcher(input)
      if (!matcher.matches()) return ""
    }

    return null
  }
}
