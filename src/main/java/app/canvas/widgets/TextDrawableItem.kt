/*
 * Wraps the text, font color and pixel font size in a factory that builds a TextDrawable, passing
 * -1 for width and height when none is given.
 */
package app.canvas.widgets

import android.graphics.drawable.Drawable
import net.cydalio.widgets.drawables.TextDrawable
import net.cydalio.widgets.views.SoltaVanView

internal class TextDrawableItem(
  private val text: String,
  private val fontColor: Int,
  private val fontSizeInPx: Float,
  private val drawableWidth: Int = -1,
  private val drawableHeight: Int = -1
) : SoltaVanView.DrawableFactory {
  override fun getDrawableFactory(): Drawable =
    TextDrawable(text, fontSizeInPx, fontColor, drawableWidth, drawableHeight)
}
