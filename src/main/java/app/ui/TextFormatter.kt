/*
 * Parses HTML strings into Spanned text in legacy mode; format is an alias of fromHtml.
 */
package app.ui

import android.text.Html
import android.text.Spanned

object TextFormatter {
  fun fromHtml(html: String): Spanned {
    return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)!!
  }

  fun format(text: String): Spanned = fromHtml(text)
}
