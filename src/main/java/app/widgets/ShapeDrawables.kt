/*
 * Builds Android drawables and colours for editable markup shapes: a state list that shows one
 * drawable in three given states, a filled shape with a dashed border, and colours re-alphaed for
 * disabled or overlay use. Fixed dp spacings are converted to pixels through DensityUtils.
 */
package app.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import app.ui.DensityUtils

object ShapeDrawables {

    /**
     * 25 of 255 is roughly 10% opacity.
     */
    private val disabledAlpha: Int get() = 25
    /**
     * 150 of 255 is roughly 59% opacity.
     */
    private val overlayAlpha: Int get() = 150

    fun createStateList(editableState: IntArray, deletableState: IntArray, highlightedState: IntArray, drawable: Drawable): StateListDrawable {
        // StateListDrawable uses the first entry whose states match, so order matters.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(editableState, drawable)
        stateListDrawable.addState(deletableState, drawable)
        stateListDrawable.addState(highlightedState, drawable)
        val defaultState = IntArray(0)
        // An empty state set matches any state, so it must come last; it shows transparency when
        // none of the three states apply.
        stateListDrawable.addState(defaultState, ColorDrawable(Color.TRANSPARENT))
        return stateListDrawable
    }

    fun createStrokedShape(backgroundColor: Int,
                           borderColor: Int,
                           borderStrokeWidth: Int,
                           borderStrokeDashWidth: Int,
                           borderStrokeDashGap: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(backgroundColor)
        // Per GradientDrawable, a dash width of 0 draws a solid border.
        gradientDrawable.setStroke(
            borderStrokeWidth,
            borderColor,
            borderStrokeDashWidth.toFloat(),
            borderStrokeDashGap.toFloat()
        )
        return gradientDrawable
    }

    fun applyDisabledAlpha(color: Int): Int {
        // Keeps the colour's RGB and discards whatever alpha it had.
        val colorWithAlpha: Int = Color.argb(disabledAlpha, Color.red(color), Color.green(color), Color.blue(color))
        return colorWithAlpha
    }

    fun applyOverlayAlpha(color: Int): Int {
        val colorWithAlpha: Int = Color.argb(overlayAlpha, Color.red(color), Color.green(color), Color.blue(color))
        return colorWithAlpha
    }

    /**
     * Each spacing is a fixed dp value, here 2 dp, converted to pixels for the given context.
     */
    fun getSmallSpacing(context: Context) = DensityUtils.dpToPx(context, 2)
    fun getLargeSpacing(context: Context) = DensityUtils.dpToPx(context, 5)
    fun getTinySpacing(context: Context) = DensityUtils.dpToPx(context, 1)
}
