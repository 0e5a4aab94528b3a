package utils

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Sets a text view's text from a string that may be HTML. */
object TextViewUtils {

    fun setTextSafely(textView: TextView, text: String?, isHtml: Boolean) {
        textView.text = when {
            text == null -> ""
            isHtml -> HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            else -> text
        }
    }
}
