package app.ui.views2

import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import app.ui.TextFormatter
import app.ui.viewext.ThemeColors
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import net.cydalio.logger.Lumber

private fun TextView.linkify(defaultToBrowser: Boolean) {
    val setLinksClickable = BetterLinkMovementMethod
            .linkify(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS, this)
    if (defaultToBrowser) {
        // Returning true marks the click as handled, so the movement method does not open the link
        // itself.
        setLinksClickable.setOnLinkClickListener { textView_, url ->
            openUrlInBrowser(textView_, url)
            true
        }
    }
}

private fun openUrlInBrowser(textView: TextView, url: String): Boolean {
    // The browser selector targets a browser app instead of whichever app claims the URL.
    val selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
            Intent.CATEGORY_APP_BROWSER)
    selectorIntent.data = Uri.parse(url)
    // Without this check, startActivity would throw ActivityNotFoundException when no browser is
    // installed.
    if (selectorIntent.resolveActivity(textView.context.packageManager) != null) {
        textView.context.startActivity(selectorIntent)
    } else {
        Lumber.logger.info("No web browser installed in device.")
    }
    // Always true, so the click counts as handled even when nothing was opened.
    return true
}

/**
 * Sets the [TextView] text from a string resource.
 *
 * @param resId
 * String resource of the message string in html format
 * @param defaultToBrowser
 * `true` to open clicked links with [BetterLinkMovementMethod] in the browser.
 */
fun TextView.setTextFromResource(
        resId: Int,
        defaultToBrowser: Boolean = true
) {
    val messageString = context.getString(resId)
    text = TextFormatter.format(messageString)
    // Linkify scans the current text, so it must run after the text is set.
    linkify(defaultToBrowser)
}

/**
 * Sets the `TextView` text from the given message.
 *
 * @param message
 * String message to set to the `TextView`
 * @param defaultToBrowser
 * `true` to open clicked links with [BetterLinkMovementMethod] in the browser.
 */
fun TextView.setTextWithLinks(
        message: String,
        defaultToBrowser: Boolean = true
) {
    text = TextFormatter.format(message)
    linkify(defaultToBrowser)
}

/**
 * Styles the text of the TextView.
 *
 * @param minHeight
 * The minimum height of the TextView.
 * @param textSize
 * The text size to be used.
 */
fun TextView.styleTextView(minHeight: Int, textSize: Float) {
    // The minimum height is in pixels, while the text size setter takes scaled pixels.
    this.minHeight = minHeight
    setTextColor(ThemeColors.instance.secondaryColor(context))
    setLinkTextColor(ThemeColors.instance.secondaryColor(context))
    this.textSize = textSize
    // Calling this after setTextWithLinks replaces its movement method, so the browser click
    // listener no longer applies.
    movementMethod = LinkMovementMethod.getInstance()
}
