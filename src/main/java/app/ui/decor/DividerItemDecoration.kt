package app.ui.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import app.ui.DensityUtils
import net.cydalio.customViews.R
import kotlin.math.abs
import kotlin.math.ceil

/**
 * A RecyclerView decorator that draws dividers on any of the four sides of an item ("draw on left",
 * "draw on top", "draw on right" and "draw on bottom"), as chosen per position by a [DividerRectProvider].
 *
 * You can think of this decorator as a more sophisticated version of [androidx.recyclerview.widget.DividerItemDecoration],
 * one that can handle list or grid layouts depending on the values set by a [DividerRectProvider].
 */
open class DividerItemDecoration constructor(
    context: Context,
    dividerThickness: Int = -1,
    @ColorInt dividerColor: Int? = null,
    /**
     * Used to limit the horizontal length of divider lines during [.onDrawOver].
     * If < 0, then horizontal divider lines will not limit their horizontal length.
     */
    @Px private val horizontalDividerMaxLength: Int = -1,
    /**
     * Used to limit the vertical length of divider lines during [.onDrawOver].
     * If < 0, then vertical divider lines will not limit their vertical length.
     */
    @Px private val verticalDividerMaxLength: Int = -1,
    /**
     * An id within a [View]'s tags that can be used to store a [ConfigContainer]
     */
    @IdRes configContainerId: Int = R.id.divider_item_decoration_config_container,
    /**
     * Callback used to indicate on which sides of each item the decoration should draw dividers
     */
    private val callback: DividerRectProvider) : ItemDecorationBase() {

    private val divider: Drawable
    private val dividerThickness: Int
    private val configContainerId: Int
    private val dividerSides: DividerSides = DividerSides()

    init {
        if (dividerColor != null) {
            this.divider = ColorDrawable(dividerColor)
        } else {
            // With no explicit colour, the theme's listDivider is used, and dark grey if the theme
            // has none.
            val array = context.obtainStyledAttributes(dividerAttrs)
            try {
                this.divider = array.getDrawable(0) ?: ColorDrawable(Color.DKGRAY)

            } finally {
                // The TypedArray must be recycled even if reading fails.
                array.recycle()
            }
        }

        // A zero or negative thickness falls back to 1dp, so dividers are never invisible by
        // default.
        this.dividerThickness = if (dividerThickness <= 0) DensityUtils.dpToPx(context, 1) else dividerThickness
        this.configContainerId = configContainerId
    }

    private fun drawDivider(canvas: Canvas, left: Int, top: Int, right: Int,
                            bottom: Int) {
        // if either dimension is <= 0, then we can't draw anything
        if (left < right && top < bottom) {
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    private fun drawHorizontalDividers(child: View, canvas: Canvas) {
        val config = getConfig(child)
        if (config.top || config.bottom) {
            val insets = config.horizontalInsets
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left + insets.left
            val assumedRight = child.right - insets.right
            // Clamp the line to horizontalDividerMaxLength measured from the inset left edge; e.g.
            // left 16, assumedRight 500, max 200 gives right 216. A negative max means no limit.
            val right = if (horizontalDividerMaxLength >= 0 && assumedRight - left > horizontalDividerMaxLength) left + horizontalDividerMaxLength else assumedRight
            // Skip both dividers once the view is shifted sideways by at least the divider's
            // width, e.g. a swipe of 300px past a 280px line, since the line would be drawn where
            // the item no longer is.
            if (abs(ceil(child.translationX)).toInt() < right - left) {
                val translationY = child.translationY.toInt()
                if (config.top) {
                    // The top divider sits above the margin, outside the child, inside the offset
                    // reserved by getItemOffsets, and follows vertical translation so it moves
                    // with animations.
                    val top = child.top - params.topMargin + translationY
                    drawDivider(canvas, left, top - dividerThickness, right, top)
                }
                if (config.bottom) {
                    val bottom = child.bottom + params.bottomMargin + translationY
                    drawDivider(canvas, left, bottom, right, bottom + dividerThickness)
                }
            }
        }
    }

    private fun drawVerticalDividers(child: View, canvas: Canvas) {
        val config = getConfig(child)
        if (config.left || config.right) {
            val insets = config.verticalInsets
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.top + insets.top
            // The vertical line is extended by one thickness when a top or bottom divider exists,
            // so it reaches into the corner the horizontal divider leaves open and a grid shows no
            // gap there.
            val assumedBottom = child.bottom - insets.bottom + if (config.bottom || config.top) dividerThickness else 0
            // Same clamp as for horizontal lines, measured down from the inset top; a negative
            // verticalDividerMaxLength leaves the length unlimited.
            val bottom = if (verticalDividerMaxLength >= 0 && assumedBottom - top > verticalDividerMaxLength) top + verticalDividerMaxLength else assumedBottom
            if (abs(ceil(child.translationY)).toInt() < bottom - top) {
                val translationX = child.translationX.toInt()
                if (config.left) {
                    // The left divider is placed outside the child's left margin and shifted by
                    // the horizontal translation, matching the left offset from getItemOffsets.
                    val left = child.left - params.leftMargin + translationX
                    drawDivider(canvas, left - dividerThickness, top, left, bottom)
                }
                if (config.right) {
                    val right = child.right + params.rightMargin + translationX
                    drawDivider(canvas, right, top, right + dividerThickness,
                            bottom)
                }
            }
        }
    }

    /**
     * Returns the [ConfigContainer] stored in the view's tags, creating one if there is none yet.
     */
    private fun getConfig(view: View): ConfigContainer {
        // The config is cached on the view itself, so it is recycled with the view and rewritten
        // on each getItemOffsets pass; drawing reads whatever the last layout pass stored.
        var config: ConfigContainer? = view.getTag(configContainerId) as ConfigContainer?
        if (config == null) {
            view.setTag(configContainerId, ConfigContainer())
            config = view.getTag(configContainerId) as ConfigContainer
        }
        return config

    }

    private class ConfigContainer {
        var left: Boolean = false
        var top: Boolean = false
        var right: Boolean = false
        var bottom: Boolean = false
        val horizontalInsets: HorizontalInsets = HorizontalInsets()
        val verticalInsets: VerticalInsets = VerticalInsets()

        val hasDivider: Boolean
            get() = left || top || right || bottom

        fun reset() {
            left = false
            top = false
            right = false
            bottom = false
            horizontalInsets.reset()
            verticalInsets.reset()
        }
    }

    /**
     * [VerticalInsets] and [HorizontalInsets] are filled when requested to create insets
     *
     * @see getItemOffsets
     */
    protected class VerticalInsets {
        var top: Int = 0
            private set
        var bottom: Int = 0
            private set

        fun set(top: Int, bottom: Int) {
            this.top = top
            this.bottom = bottom
        }

        fun reset() {
            this.set(0, 0)
        }
    }

    class HorizontalInsets {
        var left: Int = 0
            private set
        var right: Int = 0
            private set

        operator fun set(left: Int, right: Int) {
            this.left = left
            this.right = right
        }

        fun reset() {
            this.set(0, 0)
        }
    }

    /**
     * RecyclerView calls this before drawing, so the sides and insets stored here are what
     * onDrawOver uses for this view.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val config = getConfig(view)
        // Everything is cleared first because views and the shared dividerSides object are reused;
        // otherwise sides from an earlier position would carry over.
        outRect.setEmpty()
        dividerSides.clear()
        config.reset()
        val position = parent.getChildAdapterPosition(view)
        // A view without an adapter position, such as one being removed, gets no dividers.
        if (position >= 0) {
            callback.getDividerRect(position, view, dividerSides)
        }

        config.left = dividerSides.left
        config.top = dividerSides.top
        config.right = dividerSides.right
        config.bottom = dividerSides.bottom
        if (config.hasDivider) {
            // A subclass can refuse the space while the config still marks sides, so dividers are
            // then drawn over neighbouring content rather than in reserved room.
            if (shouldDecorate(view, parent)) {
                outRect.set(

                        if (config.left) dividerThickness else 0,
                        if (config.top) dividerThickness else 0,
                        if (config.right) dividerThickness else 0,
                        if (config.bottom) dividerThickness else 0)

            }


            if (config.left || config.right) {
                applyVerticalInsets(view, parent, config.verticalInsets)
            }
            if (config.top || config.bottom) {
                applyHorizontalInsets(view, parent, config.horizontalInsets)
            }
        }
    }

    /**
     * This runs after the children are drawn, so dividers paint on top of item content and any
     * offsets.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var i = 0
        val childCount = parent.childCount
        while (i < childCount) {
            val view = parent.getChildAt(i)
            drawHorizontalDividers(view, canvas)
            drawVerticalDividers(view, canvas)
            i++
        }
    }

    /**
     * Individual subclasses can specify whether a child receives divider offsets or not, by
     * overriding this method and returning false. By default, all children may be decorated.
     */
    protected open fun shouldDecorate(child: View, parent: RecyclerView): Boolean {
        return true
    }

    /**
     * Resets the vertical insets; no additional vertical insets are applied.
     */
    protected fun applyVerticalInsets(child: View, parent: RecyclerView, outInsets: VerticalInsets) {
        outInsets.reset()
    }

    /**
     * Subclasses can provide additional insets not filled by dividers by implmenting this method.
     * By default, there is no additional insets.
     */
    protected open fun applyHorizontalInsets(child: View, parent: RecyclerView, outInsets: HorizontalInsets) {
        outInsets.reset()
    }

    /**
     * Implement this to choose on which sides of the item at the given position dividers are drawn,
     * by updating the provided [DividerSides].
     */
    interface DividerRectProvider {
        fun getDividerRect(position: Int, view: View, outDividerRect: DividerSides)
    }

    class DividerSides(dividerOnLeft: Boolean = false,
                       dividerOnTop: Boolean = false,
                       dividerOnRight: Boolean = false,
                       dividerOnBottom: Boolean = false) {

        var left: Boolean = dividerOnLeft
        var top: Boolean = dividerOnTop
        var right: Boolean = dividerOnRight
        var bottom: Boolean = dividerOnBottom

        fun clear() {
            right = false
            bottom = false
            left = false
            top = false
        }
    }

    companion object {

        private val dividerAttrs = intArrayOf(android.R.attr.listDivider)
    }
}
