/*
 * Builds the drawable for a color swatch: a round, outlined circle in the given color. When
 * highlight is set, a check icon is layered on top in a color that contrasts with the swatch. Each
 * read of drawable builds new drawable objects.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import app.fields.DrawableProvider
import shapes.LayeredDrawable
import app.selranex.RoundedBorderDrawable
import net.cydalio.widgets.views.lib.MarkupConstants

class CheckmarkDrawableFactory(
        private val context: Context,
        private val color: Int,
        private val colorIconDrawableSize: Int,
        private val colorIconPadding: Int,
        private val colorIconOutlineColor: Int,
        private val colorIconOutlineStrokeWidth: Float,
        private val colorIconInnerDrawablePadding: Int,
        private val highlight: Boolean): DrawableProvider {

    override val drawable: Drawable get() {
        // This is the full side length, not a true radius. For example, an icon size of 24 and
        // padding of 4 give 24 + 4 * 2 = 32. That value is passed twice to the circle, used as the
        // icon's pixel size, and used as both sizes of the layered drawable.
        val radius = colorIconDrawableSize + colorIconPadding * 2
        val circleDrawable = RoundedBorderDrawable(
                color,
                colorIconOutlineColor,
                colorIconOutlineStrokeWidth,
                radius,
                radius,
                colorIconPadding)

        return if (!highlight) {
            circleDrawable
        } else {
            // Light palette colors get a dark checkmark, all others a white one
            val checkMarkColor = when (color) {
                // The match is on the raw color int. Only these four palette values get a black
                // check. Any other int, including colors outside the palette, gets a white one.
                MarkupConstants.MarkupPaletteColor.YELLOW.color,
                MarkupConstants.MarkupPaletteColor.LIGHT_GREEN.color,
                MarkupConstants.MarkupPaletteColor.LIGHT_BLUE.color,
                MarkupConstants.MarkupPaletteColor.WHITE.color -> Color.BLACK
                else -> Color.WHITE
            }
            val d = IconicsDrawable(context, GoogleMaterial.Icon.gmd_check).color(checkMarkColor).sizePx(radius).respectFontBounds(true)
            // The circle is the first layer and the check the second, and the check is given
            // colorIconInnerDrawablePadding.
            val layers = arrayOf(LayeredDrawable.Layer(circleDrawable), LayeredDrawable.Layer(d, colorIconInnerDrawablePadding))
            LayeredDrawable(layers, radius, radius)
        }
    }

    /**
     * Returns the fill color passed in at construction, the same value used to pick the check
     * color.
     */
    fun getColor(): Int {
        return color
    }
}
