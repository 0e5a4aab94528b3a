/*
 * Supplies a TextDrawable that shows size followed by unit, so size 12 with unit "pt" shows
 * "12pt". Each read of drawable builds a new instance, coloured with the highlight colour when
 * highlight is set.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.drawable.Drawable
import net.cydalio.widgets.drawables.TextDrawable
import app.fields.DrawableProvider

class TextDrawableFactory(
  private val context: Context,
  val size: Int,
  private val unit: String,
  private val selectedOptionHighlightColor: Int,
  private val optionsViewFontColor: Int,
  private val optionsViewFontSizeInPx: Float,
  private val optionsViewDrawablePadding: Int,
  private val optionsViewDrawableWidth: Int,
  private val optionsViewDrawableHeight: Int,
  private val highlight: Boolean
) : DrawableProvider {

  override val drawable: Drawable
    get() {
      // Padding goes on both sides: width 40 with padding 4 gives 48.
      val padding = optionsViewDrawablePadding * 2
      val color = if (highlight) selectedOptionHighlightColor else optionsViewFontColor
      return TextDrawable(
        text = (size.toString() + unit),
        fontSizeInPx = optionsViewFontSizeInPx,
        fontColor = color,
        width = optionsViewDrawableWidth + padding,
        height = optionsViewDrawableHeight + padding,
      )
    }
}
