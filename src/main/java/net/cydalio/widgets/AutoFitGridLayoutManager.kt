package net.cydalio.widgets

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose span count is as many columns of [spanWidth] pixels as the list's width (height
 * for a horizontal grid) fits, at least one; it is recomputed on every layout.
 */
class AutoFitGridLayoutManager(
    context: Context,
    private val spanWidth: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, 1, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val space = if (orientation == RecyclerView.VERTICAL) {
            width - paddingLeft - paddingRight
        } else {
            height - paddingTop - paddingBottom
        }
        if (space > 0 && spanWidth > 0) {
            spanCount = maxOf(1, space / spanWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
