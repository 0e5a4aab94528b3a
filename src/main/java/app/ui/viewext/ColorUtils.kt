/*
 * Colour helpers on packed ARGB ints: blending, dropping alpha, darkening, resource and theme
 * lookups with fallbacks, and hex formatting and parsing. getThemeColor resolves an attribute to a
 * resource id and reuses getColor, so both share the same fallback on a missing resource.
 */
package app.ui.viewext

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import java.util.Locale
import text.withAlpha

object ColorUtils {
  val instance: ColorUtils get() = this

  /** [color] with its alpha byte replaced by [alpha], as text.withAlpha does. */
  fun withAlpha(@ColorInt color: Int, alpha: Int): Int = color.withAlpha(alpha)

  /**
   * Each channel, alpha included, is mixed linearly and truncated. For example, base red 200,
   * overlay red 100 and overlayAlpha 0.25 give 200*0.75 + 100*0.25 = 175. A ratio of 0 keeps base
   * and 1 gives overlay.
   */
  fun blend(@ColorInt base: Int, @ColorInt overlay: Int, overlayAlpha: Float): Int {
    val inverseRatio = 1f - overlayAlpha

    val r = Color.red(base) * inverseRatio + Color.red(overlay) * overlayAlpha
    val g = Color.green(base) * inverseRatio + Color.green(overlay) * overlayAlpha
    val b = Color.blue(base) * inverseRatio + Color.blue(overlay) * overlayAlpha
    val a = Color.alpha(base) * inverseRatio + Color.alpha(overlay) * overlayAlpha

    return (a.toInt() shl 24) + (r.toInt() shl 16) + (g.toInt() shl 8) + b.toInt()
  }

  @ColorInt
  fun opaque(@ColorInt color: Int): Int {
    return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
  }

  @ColorInt
  fun darken(@ColorInt color: Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Only the value is scaled by 0.8, e.g. 1.0 becomes 0.8; hue and saturation stay, and the
    // result is opaque.
    hsv[2] *= 0.8f
    return Color.HSVToColor(hsv)
  }

  @ColorInt
  fun getColor(context: Context, @ColorRes colorRes: Int, @ColorInt defaultColor: Int = 0): Int {
    return try {
      ResourcesCompat.getColor(context.resources, colorRes, context.theme)
    } catch (e: Resources.NotFoundException) {
      defaultColor
    }
  }

  /* Gets a theme color by attribute type. */
  @ColorInt
  fun getThemeColor(context: Context, @AttrRes attrRes: Int, @ColorInt defaultColor: Int = 0): Int {
    return getColor(context, ThemeAttrs.resolveResourceId(context, attrRes), defaultColor)
  }

  fun toHex(@ColorInt color: Int): String {
    // The mask drops alpha, so 0x80FF8800 formats as "#FF8800".
    return String.format(Locale.US, "#%06X", 0xFFFFFF and color)
  }

  fun parseColorOr(color: String?, @ColorInt defaultColor: Int): Int {
    return parseColorOrNull(color) ?: defaultColor
  }

  @ColorInt
  fun parseColorOrNull(color: String?): Int? {
    return try {
      color?.let { Color.parseColor(it) }
    } catch (e: IllegalArgumentException) {
      null
    }
  }
}
