package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.widgets.drawables.WrapperDrawable
import app.ui.viewext.ThemeColors

/**
 * Builds tinted action-bar icons from icon fonts, using the theme's main color by default. The
 * back-with-extra variant splits one bounds box between a chevron on the left and an extra
 * drawable aligned right, and stacks them in a layer drawable.
 */
object ToolbarIcons {

  fun createMenuIcon(
    context: Context,
    color: Int = ThemeColors.instance.mainColor(context),
  ): Drawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_menu)
    .color(color)
    .actionBar()
    .respectFontBounds(true)

  fun createBackIcon(
    context: Context,
    color: Int = ThemeColors.instance.mainColor(context),
  ): Drawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_arrow_back)
    .color(color)
    .actionBar()
    .respectFontBounds(true)

  fun createBackIconWithExtra(context: Context, extraDrawable: Drawable): Drawable {
    // The back chevron is wrapped on the left and the extra drawable on the right; both are
    // stacked in one layer drawable.
    val extraWrapperDrawable = WrapperDrawable(
      context, extraDrawable,
      WrapperDrawable.Builder(context)
        .setIntrinsicWidth(extraDrawable.intrinsicWidth)
        .setIntrinsicHeight(extraDrawable.intrinsicHeight)
        .setInsetWidthPercentage(80f)
        .setInsetHeightPercentage(80f)
        .setInsetHorizontalAlignment(WrapperDrawable.HorizontalAlignment.RIGHT)
        .build()
    )
    // This always uses the theme's main color, because unlike the other two builders this one
    // takes no color parameter.
    val backButtonDrawable = IconicsDrawable(context, CydalioIcons.Icon.fwi_chevron_left_tall)
      .color(ThemeColors.instance.mainColor(context))
      .actionBar()
      .respectFontBounds(false)
    val wrappedBackButtonDrawable = WrapperDrawable(
      context, backButtonDrawable,
      WrapperDrawable.Builder(context)
        .setInsetWidthPercentage(100 - 80f)
        .setInsetHeightPercentage(100f)
        .setInsetHorizontalAlignment(WrapperDrawable.HorizontalAlignment.LEFT)
        .build()
    )
    // Earlier layers draw first, so the extra drawable paints over the chevron where the two
    // overlap.
    return LayerDrawable(arrayOf(wrappedBackButtonDrawable, extraWrapperDrawable))
  }
}
