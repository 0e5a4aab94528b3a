package app.ui.decor

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves room below the last item of [adapter], so the floating action button [fab] never covers
 * it: the button's height plus its bottom margin above and below.
 */
class FabItemDecoration(private val fab: View, private val adapter: RecyclerView.Adapter<*>) : ItemDecorationBase() {

    override fun computeItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.computeItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
            val margin = (fab.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            outRect.bottom = fab.height + 2 * margin
        }
    }
}
