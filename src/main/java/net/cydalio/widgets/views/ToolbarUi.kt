/*
 * Holds the toolbar's shared colors and sizes and builds the drawables that toolbar views use. The
 * state-list builders rely on StateListDrawable picking the first entry whose states match, so
 * specific states are added before the empty catch-all set. createCornerDrawable converts a Corner
 * choice into GradientDrawable's radii array.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import text.withAlpha
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.Colors
import net.cydalio.widgets.views.lib.Corner

object ToolbarUi {
    /**
     * Used both to fade disabled icons and to derive the divider color.
     */
    val disabledIconAlpha = 155

    /**
     * Parsed from an ARGB hex string, so the background carries its own alpha.
     */
    private val BACKGROUND_COLOR = "#D81A1D21".toColorInt()
    /**
     * Background color passed through withAlpha with disabledIconAlpha.
     */
    private val DIVIDER_COLOR = BACKGROUND_COLOR.withAlpha(disabledIconAlpha)

    // Dimensions
    val largeIconSize = 24
    val iconSize = 24
    val elevation = 5
    val cornerRadius = 2f

    val backgroundColor = BACKGROUND_COLOR
    val dividerColor = DIVIDER_COLOR
    val dividerThickness = 2
    val accentColor = Colors.getPrimaryColor()
    val spacing = 8
    val shadowColor = Color.BLACK
    val strokeWidth = 1
    val padding = 4

    val whiteColor = Color.WHITE

    private fun createRoundedDrawable(cornerRadii: FloatArray, color: Int): Drawable {
        return GradientDrawable().apply {
            setCornerRadii(cornerRadii)
            shape = GradientDrawable.RECTANGLE
            setColor(color)
        }
    }

    /**
     * Disabled entry first: the empty state set matches every state, so adding it first would hide
     * the faded icon.
     */
    fun createIconStateList(context: Context, icon: IIcon, @ColorInt drawableColor: Int, drawableSizeInPx: Int): StateListDrawable {
        return StateListDrawable().apply {
            addState(intArrayOf(R.attr.state_fw_disabled),
                    IconicsDrawable(context, icon).color(drawableColor.withAlpha(disabledIconAlpha)).sizePx(drawableSizeInPx).respectFontBounds(true))
            addState(intArrayOf(),
                    IconicsDrawable(context, icon).color(drawableColor).sizePx(drawableSizeInPx).respectFontBounds(true))
        }
    }

    fun createCornerDrawable(cornerRadius: Float, color: Int, cornerToRound: Corner): Drawable {
        // GradientDrawable takes eight values, an x,y radius pair for each corner in the order
        // top-left, top-right, bottom-right, bottom-left; LEFT, for example, fills indices 0, 1, 6
        // and 7.
        val radii = when (cornerToRound) {
            Corner.LEFT -> floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius)
            Corner.TOP -> floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
            Corner.RIGHT -> floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f)
            Corner.BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            Corner.TOP_LEFT -> floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, 0f, 0f)
            Corner.TOP_RIGHT -> floatArrayOf(0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
            Corner.BOTTOM_RIGHT -> floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f)
            Corner.BOTTOM_LEFT -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius)
            Corner.ALL -> floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        }
        return createRoundedDrawable(radii, color)
    }

    /**
     * Order decides precedence: a view that is both selected (or pressed) and disabled gets the
     * selected drawable. A null selected or disabled drawable adds no entry, and regular is the
     * fallback for every other state.
     */
    fun createStateDrawable(state: DrawableState = DrawableState.SELECTED, selected: Drawable?, regular: Drawable, disabled: Drawable? = null): Drawable {
        val stateList = StateListDrawable()

        selected?.let {
            // Any state other than SELECTED, that is PRESSED, maps to state_pressed.
            when(state) {
                DrawableState.SELECTED -> stateList.addState(intArrayOf(android.R.attr.state_selected), it)
                else -> stateList.addState(intArrayOf(android.R.attr.state_pressed), it)
            }
        }

        disabled?.let { stateList.addState(intArrayOf(R.attr.state_fw_disabled), it) }
        stateList.addState(intArrayOf(), regular)
        return stateList
    }

    fun createColorDrawable(color: Int): Drawable {
        return ColorDrawable(color)
    }

    enum class DrawableState {
        SELECTED, PRESSED
    }
}
