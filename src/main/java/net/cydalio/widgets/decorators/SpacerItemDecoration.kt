/*
 * Adds fixed spacing around RecyclerView items. A constructor fills one shared Rect with the
 * insets, either split from a single spacing value by container type or given per side.
 * getItemOffsets then copies that Rect into the offsets of each item the optional callback
 * accepts.
 */
package net.cydalio.widgets.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.decor.ItemDecorationBase
import kotlin.math.ceil

class SpacerItemDecoration : ItemDecorationBase {
    private val spacingRect = Rect()
    private val callback: SpacingCallback?

    interface SpacingCallback {
        fun shouldAddSpacing(position: Int): Boolean

    }

    constructor(
            containerType: ContainerType,
            spacing: Int,
            callback: SpacingCallback?) {
        this.callback = callback
        applySpacing(containerType, spacing)
    }

    constructor(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        callback: SpacingCallback?) {
        this.callback = callback
        setInsets(left, top, right, bottom)
    }

    /**
     * Sides that are zero or negative become zero, so a negative value never pulls items together.
     */
    private fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        spacingRect.set(
            if (left <= 0) 0 else left,
            if (top <= 0) 0 else top,
            if (right <= 0) 0 else right,
            if (bottom <= 0) 0 else bottom
        )
    }

    private fun applySpacing(containerType: ContainerType, spacing: Int) {
        // Each item gets half the gap on each of its facing sides, so two neighbours add up to the
        // spacing; ceil rounds odd values up, e.g. spacing 5 gives 3 per side and a gap of 6.
        val halfSpacing = ceil((spacing / 2.0f)).toInt()
        when (containerType) {
            ContainerType.VERTICAL_LIST -> setInsets(0, halfSpacing, 0, halfSpacing)
            ContainerType.HORIZONTAL_LIST -> setInsets(halfSpacing, 0, halfSpacing, 0)
            ContainerType.GRID -> setInsets(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no callback every item is spaced; when the callback returns false, outRect is left
        // as passed in.
        if (callback == null || callback.shouldAddSpacing(parent.getChildAdapterPosition(view))) {
            outRect.set(spacingRect)
        }
    }

    enum class ContainerType {
        VERTICAL_LIST,
        HORIZONTAL_LIST,
        GRID
    }

}
