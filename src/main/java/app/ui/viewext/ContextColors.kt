/*
 * Context extensions that read named theme colour attributes through ColorUtils.getThemeColor,
 * each with a fixed platform colour as its fallback.
 */
package app.ui.viewext

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import net.cydalio.themes.R

@ColorInt
fun Context.resolveColor(@AttrRes attrResId: Int, @ColorInt defaultColor: Int): Int {
  return ColorUtils.getThemeColor(this, attrResId, defaultColor)
}

@ColorInt
fun Context.colorBlue3(): Int {
  return resolveColor(R.attr.fwColorBlue3, Color.BLUE)
}

@ColorInt
fun Context.colorGray1(): Int {
  return resolveColor(R.attr.fwColorGray1, Color.GRAY)
}

@ColorInt
fun Context.colorGray2(): Int {
  return resolveColor(R.attr.fwColorGray2, Color.GRAY)
}

@ColorInt
fun Context.colorTertiary(): Int {
  // Reads the same attribute, with the same light grey fallback, as ThemeColors.tertiaryColorOf.
  return resolveColor(R.attr.fwTertiaryColor, Color.LTGRAY)
}
