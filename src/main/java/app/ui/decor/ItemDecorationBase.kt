package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's item decorations: item offsets come from computeItemOffsets, which
 * subclasses override (none by default).
 */
abstract class ItemDecorationBase : RecyclerView.ItemDecoration() {

    open fun computeItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        computeItemOffsets(outRect, view, parent, state)
    }
}
