/*
 * Provides extension functions that give text views consistent sizes, colours and alignment. Most
 * styles start from `applyBaseStyle` (16sp, unlimited lines, no ellipsis, start-aligned and
 * vertically centred) and then override parts of it. `styleCaption` and `stylePrimary` build on
 * `styleBody`, so their own settings must come after that call to win. Only `styleHeading` uses
 * the asset font, which is cached in the object.
 */
package app.ui.textgroup

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import app.ui.viewDpToPx
import app.ui.viewext.ThemeColors
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.logger.Lumber

object ButtonStyles {
    /**
     * Shared by every call in the process. It stays `null` until a load succeeds.
     */
    private var typeface: Typeface? = null

    fun attentionColor(): Int = UiColors.errorBackgroundColor

    fun TextView.styleHeading() {
        applyBaseStyle()
        textSize = 32f
        setTextColor(ThemeColors.instance.primaryColor(context))
        setTypeface(loadTypeface(context), Typeface.BOLD)
    }

    fun TextView.styleBody() {
        applyBaseStyle()
        setTextColor(ThemeColors.instance.secondaryColor(context))
        maxLines = Int.MAX_VALUE
        ellipsize = null
    }

    fun TextView.styleCaption() {
        styleBody()
        isAllCaps = true
    }

    fun TextView.stylePrimary() {
        styleBody()
        // This must follow `styleBody()`, which would otherwise overwrite the colour with the
        // secondary theme colour.
        setTextColor(UiColors.instance.primaryColor)
    }

    fun TextView.styleValue(isInlined: Boolean) {
        applyBaseStyle()
        val valueColor = ThemeColors.instance.primaryColor(context)
        this.setTextColor(valueColor)

        // Inlined values sit at the end, next to their title, with 4dp side padding. Stacked
        // values are start-aligned like the base style.
        gravity = if (isInlined) {
            Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            Gravity.START or Gravity.CENTER_VERTICAL
        }

        if (isInlined) {
            setPadding(viewDpToPx(4), paddingTop, viewDpToPx(4), paddingBottom)
        }
    }

    /**
     * Does not call `applyBaseStyle`, so `maxLines` and `ellipsize` keep the `EditText`'s own
     * values.
     */
    fun EditText.styleEdit(isInlined: Boolean) {
        setTextColor(ThemeColors.instance.primaryColor(context))
        textSize = 16f
        if (isInlined) {
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            setPadding(viewDpToPx(4), paddingTop, viewDpToPx(4), paddingBottom)
        } else {
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
        }
    }

    private fun TextView.applyBaseStyle() {
        textSize = 16f
        maxLines = Int.MAX_VALUE
        ellipsize = null
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
    }

    // Caches the sign font; falls back to monospace when it cannot be loaded
    private fun loadTypeface(context: Context): Typeface {
        try {
            // On failure `typeface` stays `null`, so each later call tries loading again.
            typeface = typeface ?: Typeface.createFromAsset(context.assets, "font/sign_font.ttf")
        } catch (exception: Exception) {
            Lumber.d(exception)
        }
        return typeface ?: Typeface.MONOSPACE
    }

    /**
     * Evaluated once, when the object is first initialized.
     */
    val ERROR_BACKGROUND_COLOR = UiColors.instance.errorBackgroundColor
}
