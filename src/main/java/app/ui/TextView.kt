package app.ui

import android.graphics.Typeface
import android.widget.TextView
import text.StringNormalizer
import java.text.NumberFormat

fun TextView.bold() = setTypeface(this.typeface, Typeface.BOLD)

/**
 *
 * Parse a floating point number (float) from this view's text with the number format of the
 * view's locale. Returns [defaultValue] if the view is null, its text is blank or parsing fails.
 *
 * NOTE: this function only knows how to parse decimal (base 10) numbers.
 * It does not know how to parse other numbering systems (roman numerals, binary, base 60, etc).
 */
fun TextView?.parseFloat(defaultValue: Float = 0f): Float {
  // A null receiver is allowed so callers can pass an optional view and still get the default.
  if (this == null) return defaultValue
  val input = text.toString()
  if (input.isBlank()) return defaultValue

  try {
    // NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12f rather than the
    // default.
    return NumberFormat.getNumberInstance(context.getPrimaryLocale()).parse(input)?.toFloat() ?: defaultValue
  } catch (e: Exception) {
    // Unparseable text falls back to the default value
  }

  return defaultValue
}

/**
 * A null or blank hint falls back to the shared default hint, so the field never shows an empty
 * hint.
 */
fun TextView.setHintOrDefault(hint: String? = null) {
  this.hint = when {
    hint.isNullOrBlank() -> StringNormalizer.defaultHint()
    else -> hint
  }
}
