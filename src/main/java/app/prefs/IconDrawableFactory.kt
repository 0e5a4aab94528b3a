/*
 * Builds drawables that center content inside a WrapperDrawable, whose builder sets intrinsic
 * size, inset percentages and, for icons, background and border. createWrapperDrawable wraps an
 * existing drawable after turning pixel padding into an inset percentage, while createIconDrawable
 * first renders an icon glyph with Iconics in the given color and then wraps it.
 */
package app.prefs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.widgets.drawables.WrapperDrawable
import kotlin.math.min

object IconDrawableFactory {

    /**
     * Padding applies on both sides, hence the doubling: size 48 with padding 6 gives 6/48*100*2 =
     * 25, so the icon fills 75 percent; padding of half the size or more clamps the result to 0.
     */
    private fun computeIconPercent(size: Int, padding: Int) =
            100f - min(100.0f, padding.toFloat() / size * 100 * 2)


    fun createWrapperDrawable(context: Context, drawable: Drawable, drawableSizePx: Int, drawablePaddingPx: Int): WrapperDrawable {
        val iconPercent = computeIconPercent(drawableSizePx, drawablePaddingPx)

        val spec = WrapperDrawable.Builder(context)
                .setIntrinsicWidth(drawableSizePx)
                .setIntrinsicHeight(drawableSizePx)
                .setInsetWidthPercentage(iconPercent)
                .setInsetHeightPercentage(iconPercent)
                .build()
        return WrapperDrawable(context, drawable, spec)
    }

    /**
     * Creates [IconicsDrawable] and wraps it with the [WrapperDrawable].
     *
     *  The main reason for using this method is that it wraps the [IconicsDrawable]
     *  in the [WrapperDrawable] which centers the icon.
     */
    fun createIconDrawable(drawableContext: Context,
                           backgroundColor: Int = Color.TRANSPARENT,
                           borderColor: Int = Color.TRANSPARENT,
                           borderThickness: Int = -1,
                           drawableWidth: Int,
                           drawableHeight: Int,
                           iconWidthPercentage: Float = 100.0f,
                           iconHeightPercentage: Float = 100.0f,
                           icon: IIcon,
                           iconColor: Int = Color.BLACK): WrapperDrawable {

        // Unlike createWrapperDrawable, the inset percentages pass straight through, so callers
        // give the icon's share of width and height directly.
        val wrapperSpec = WrapperDrawable.Builder(drawableContext)
                .setBackgroundColor(backgroundColor)
                .setBorderColor(borderColor)
                .setBorderThickness(borderThickness)
                .setIntrinsicWidth(drawableWidth)
                .setIntrinsicHeight(drawableHeight)
                .setInsetWidthPercentage(iconWidthPercentage)
                .setInsetHeightPercentage(iconHeightPercentage)
                .build()

        val iconDrawable = IconicsDrawable(drawableContext, icon)
                .color(iconColor)
                .actionBar()
                .respectFontBounds(true)
        // A new icon and wrapper are built on every call; nothing is cached.
        return WrapperDrawable(drawableContext, iconDrawable, wrapperSpec)
    }
}
