package app.ui.decor

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives the last list item a bottom offset the height of the floating action button (with its
 * margins), so the button never covers that item.
 */
class FabItemDecoration(private val fab: View, private val adapter: RecyclerView.Adapter<*>) : ItemDecorationBase() {

    override fun computeItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.computeItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position == adapter.itemCount - 1) {
            val margins = (fab.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.topMargin + it.bottomMargin } ?: 0
            outRect.bottom = fab.height + margins
        }
    }
}
