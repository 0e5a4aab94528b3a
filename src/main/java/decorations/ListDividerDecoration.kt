package decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * Draws a one-dp line of [color] below every row of [adapter] except the last one.
 */
class ListDividerDecoration(
    context: Context,
    color: Int,
    private val adapter: RecyclerView.Adapter<*>
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    private val dividerHeight = max(1, context.resources.displayMetrics.density.toInt())

    private fun hasDividerBelow(position: Int) = position != RecyclerView.NO_POSITION && position < adapter.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDividerBelow(parent.getChildAdapterPosition(view))) outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasDividerBelow(parent.getChildAdapterPosition(child))) {
                val top = child.bottom.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
            }
        }
    }
}
