/*
 * Sets the vertical gaps between list rows by asking the callback what role each adapter position
 * plays. The first matching role wins, in this order: header, first item, footer, group end,
 * section start, section end, then any other row. After that, bubble rows get extra bottom space.
 * Spacing values are read from dimension resources once at construction, and the edge padding is
 * 24 dp converted to pixels.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.decor.ItemDecorationBase
import net.cydalio.app.R
import app.ui.DensityUtils
import app.ui.viewext.DimensionUtils

class SpacingItemDecoration(
    context: Context,
    private val callback: SpacingCallback
) : ItemDecorationBase() {

    private val edgePadding = DensityUtils.dpToPx(context, 24)
    private val homogeneousSpacing =
        DimensionUtils.dimensionOffset(context, R.dimen.fw_task_fragment_homogeneous_spacing)
    private val heterogeneousSpacing =
        DimensionUtils.dimensionOffset(context, R.dimen.fw_task_fragment_heterogeneous_spacing)
    private val bubbleBottomPadding =
        DimensionUtils.dimensionOffset(context, R.dimen.fw_lmc_bubble_bottom_padding)

    private fun applyBubbleBottomPadding(outRect: Rect, position: Int) {
        if (callback.isBubble(position)) {
            val isGroupEnd = callback.isGroupEnd(position)
            val extra = if (isGroupEnd) bubbleBottomPadding else 0
            addOffsets(outRect, 0, 0, 0, homogeneousSpacing + extra)
        }
    }

    /**
     * The indexed assignment is Rect.set(left, top, right, bottom). Unlike the helpers below, this
     * one adds to the existing offsets instead of replacing them.
     */
    private fun addOffsets(outRect: Rect, left: Int, top: Int, right: Int, bottom: Int) {
        outRect[outRect.left + left, outRect.top + top, outRect.right + right] = outRect.bottom + bottom
    }

    /**
     * Each helper below that applies spacing overwrites the whole rect with only a top offset,
     * discarding whatever values were there.
     */
    private fun applyHeterogeneousSpacing(outRect: Rect) {
        outRect[0, heterogeneousSpacing, 0] = 0
    }

    /**
     * A row that follows a group end gets the larger heterogeneous gap above it; otherwise the
     * rect is left unchanged.
     */
    private fun applyHeterogeneousSpacingAbove(outRect: Rect, position: Int) {
        if (position > 0 && callback.isGroupEnd(position - 1)) {
            outRect[0, heterogeneousSpacing, 0] = 0
        }
    }

    private fun applyHomogeneousSpacing(outRect: Rect) {
        outRect[0, homogeneousSpacing, 0] = 0
    }

    private fun applyHomogeneousSpacingAbove(outRect: Rect, position: Int) {
        if (callback.isHomogeneousItem(position)) {
            outRect[0, homogeneousSpacing, 0] = 0
        }
    }

    private fun applyTopPadding(outRect: Rect) {
        outRect[0, edgePadding, 0] = 0
    }

    /**
     * Position 0 gets no gap. Any later row gets a gap above it that depends on whether it shares
     * a type with the previous row.
     */
    private fun applyMixedSpacing(outRect: Rect, position: Int) {
        if (position > 0) {
            if (callback.isSameType(position, position - 1)) {
                outRect[0, homogeneousSpacing, 0] = 0
            } else {
                outRect[0, heterogeneousSpacing, 0] = 0
            }
        }
    }

    private fun applyHomogeneousSpacingLeading(outRect: Rect, position: Int) {
        if (callback.isSpaced(position)) {
            outRect[0, homogeneousSpacing, 0] = 0
        }
    }

    override fun computeItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Rows without an adapter position are given no offsets.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (callback.isHeader(adapterPosition)) {
                // Header has homogeneous spacing
                applyHomogeneousSpacing(outRect)
            } else if (callback.isFirstItem(adapterPosition)) {
                // Header to first- *item* spacing should be heterogeneous
                applyHeterogeneousSpacing(outRect)
            } else if (callback.isFooter(adapterPosition)) {
                applyTopPadding(outRect)
            } else if (callback.isGroupEnd(adapterPosition)) {
                applyMixedSpacing(outRect, adapterPosition)
            } else if (callback.isSectionStart(adapterPosition)) {
                applyHomogeneousSpacingLeading(outRect, adapterPosition)
            } else if (callback.isSectionEnd(adapterPosition)) {
                applyHomogeneousSpacingAbove(outRect, adapterPosition)
            } else {
                applyHeterogeneousSpacingAbove(outRect, adapterPosition)
            }

            // Runs last because the branch helpers replace the rect. For a bubble that ends a
            // group, with homogeneousSpacing 8 and bubbleBottomPadding 12, the bottom grows by 20.
            applyBubbleBottomPadding(outRect, adapterPosition)
        }
    }

    /**
     * Supplies the role of each adapter position; the decoration queries it for each row whose
     * offsets are computed.
     */
    interface SpacingCallback {
        fun isHeader(position: Int): Boolean
        fun isSameType(position1: Int, position2: Int): Boolean
        fun isGroupEnd(position: Int): Boolean
        fun isSpaced(position: Int): Boolean
        fun isFooter(position: Int): Boolean
        fun isBubble(position: Int): Boolean
        fun isSectionStart(position: Int): Boolean
        fun isSectionEnd(position: Int): Boolean
        fun isFirstItem(position: Int): Boolean
        fun isHomogeneousItem(position: Int): Boolean
    }

}
