/*
 * Holds shared layout sizes, text size, stroke width and colours; accentColor is read from Colors
 * on every access, while the rest are fixed.
 */
package net.cydalio.app.ui.lib

import android.graphics.Color
import net.cydalio.widgets.lib.Colors

object UiDimens {
  val iconPadding = 8
  val marginSmall = 8
  val paddingSmall = 12
  val paddingMedium = 16
  val paddingTiny = 4

  val buttonHeight = 40

  val grayColor = Color.rgb(125, 125, 125)
  val accentColor: Int
    get() = Colors.getPrimaryColor()
  val textSize = 14f
  val strokeWidth = 2f
  val iconSizeLarge = 24
  val iconSize = iconSizeLarge
  val spacingSmall = iconPadding
}
