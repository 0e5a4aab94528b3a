/*
 * Named colour lookups for the app's themes. Most methods call ColorUtils.getThemeColor with an
 * attribute and a platform fallback, while the accent and caution colours read colour resources
 * directly through ColorUtils.getColor. Several members return the same value under another name
 * or call form. The state lists and the snackbar theme build on the single-colour getters.
 */
package app.ui.viewext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import net.cydalio.themes.R

object ThemeColors {
  val instance: ThemeColors get() = this
  @ColorInt
  fun accentColorOf(context: Context): Int {
    return ColorUtils.getColor(context, R.color.fw_accent_color, Color.BLUE)
  }

  @ColorInt
  fun backgroundColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwBackgroundColor, Color.LTGRAY)
  }

  @ColorInt
  fun cautionColor(context: Context): Int {
    return ColorUtils.getColor(context, R.color.fw_caution_color, Color.RED)
  }

  @ColorInt
  fun red3Color(context: Context): Int {
    // Fallback chain: if the attribute yields no colour, cautionColor is used, and that in turn
    // falls back to Color.RED.
    return ColorUtils.getThemeColor(context, R.attr.fwColorRed3, cautionColor(context))
  }

  fun primaryBorderColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwPrimaryBorderColor, Color.GRAY)
  }

  @ColorInt
  fun mainColor(context: Context): Int {
    // Same value as primaryColor.
    return primaryColor(context)
  }

  fun primaryIconColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwPrimaryIconColor, Color.GRAY)
  }

  fun disabledColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwDisabledIconColor, Color.LTGRAY)
  }

  fun foregroundColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwForegroundColor, Color.WHITE)
  }

  @ColorInt
  fun materialBackgroundColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwColorMaterialBackground, Color.GRAY)
  }

  @ColorInt
  fun primaryColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwPrimaryColor, Color.BLACK)
  }

  fun secondaryColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwSecondaryColor, Color.GRAY)
  }

  fun taskIconBorderColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwTaskIconBorderColor, Color.GRAY)
  }

  fun tertiaryColorOf(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwTertiaryColor, Color.LTGRAY)
  }

  // The same colour in the call form most callers use.
  @JvmName("accentColorFor")
  @ColorInt
  fun accentColor(context: Context): Int = accentColorOf(context)

  @ColorInt
  fun Context.accentColor(): Int {
    // Repeats accentColorOf's lookup as an extension. As a member extension, it can only be called
    // with ThemeColors in scope, e.g. inside with(ThemeColors).
    return ColorUtils.getColor(this, R.color.fw_accent_color, Color.BLUE)
  }

  @ColorInt
  fun Context.defaultIconColor(): Int {
    return ColorUtils.getThemeColor(this, R.attr.fwPrimaryIconColor, Color.GRAY)
  }

  @AnyRes
  fun emailVerificationIcon(context: Context): Int {
    return ThemeAttrs.resolveResourceId(context, R.attr.fwEmailVerificationIcon)
  }

  fun primaryColorStateList(context: Context): ColorStateList {
    // Spec order matters. The list uses the first spec that matches the view's state, and the
    // empty spec matches every state, so it must come last. A disabled view gets the tertiary
    // colour and an enabled one gets the primary colour.
    return ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()),
        intArrayOf(
            tertiaryColorOf(context),
            primaryColor(context)))
  }

  fun secondaryColorStateList(context: Context): ColorStateList {
    // Same layout as primaryColorStateList, with the secondary colour for the enabled state.
    return ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()),
        intArrayOf(
            tertiaryColorOf(context),
            secondaryColor(context)))
  }

  @ColorInt
  fun signatureStrokeColor(context: Context): Int {
    return ColorUtils.getThemeColor(context, R.attr.fwSignatureStrokeColor, Color.BLACK)
  }

  fun snackbarThemeId(context: Context): Int {
    // Falls back to the dark snackbar style when the theme does not define the attribute.
    return context.resolveThemeId(
        R.attr.fwSnackbarMaterialTheme,
        R.style.FwSnackbarMaterialTheme_Dark)
  }

  @AnyRes
  fun Context.resolveThemeId(attr: Int, defaultTheme: Int): Int {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true)) {
      typedValue.resourceId
    } else {
      defaultTheme
    }
  }

  fun Context.snackbarThemeWrapper(): Context {
    // Views inflated with the returned context get the snackbar theme layered over this context's
    // theme.
    return ContextThemeWrapper(this, snackbarThemeId(this))
  }
}
