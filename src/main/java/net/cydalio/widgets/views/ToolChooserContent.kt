/*
 * Turns a ToolPackage into a RecyclerView of tool cells inside a NestedScrollView, with the
 * content size computed from the package's row and column counts. Each ToolInfo becomes an adapter
 * item tagged with one of two shared item infos. The private adapter registers one delegate per
 * kind, so the item info decides which delegate renders a cell. createContent builds a new adapter
 * on each call and takes the layout manager and divider callback from the package.
 */
package net.cydalio.widgets.views

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.canvas.widgets.CornerLookup
import app.soltavan.adapter.IconAndTitleToolAdapter
import app.soltavan.adapter.IconOnlyToolAdapter
import app.ui.decor.DividerItemDecoration
import net.cydalio.customViews.R
import net.cydalio.widgets.views.SoltaVanView.ToolInfo
import net.cydalio.widgets.views.SoltaVanView.ToolPackage
import net.cydalio.widgets.views.lib.Corner
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

// Builds the tool grid of the tool chooser and works out the size it needs
internal class ToolChooserContent(
        private val toolPackage: ToolPackage,
        private val toolOnClickListener: View.OnClickListener,
        private val toolViewWidth: Int,
        private val toolViewHeight: Int,
        private val toolViewPaddingLeft: Int,
        private val toolViewPaddingTop: Int,
        private val toolViewPaddingRight: Int,
        private val toolViewPaddingBottom: Int,
        private val toolScaleType: ImageView.ScaleType,
        private val toolsDividerColor: Int,
        private val toolsDividerThickness: Int,
        maxContentWidth: Int,
        maxContentHeight: Int) {

    companion object {
        private val toolInfoId = R.id.tool_chooser_tool_info
        /**
         * Shared across instances so every item info gets a distinct view type; iconOnlyItemInfo
         * and iconAndTitleItemInfo take 0 and 1 as the companion initializes.
         */
        private val idCounter = AtomicInteger(0)

        private val iconOnlyItemInfo = ItemInfoImpl(nextId(), ToolInfo.IconOnly::class.java)
        private val iconAndTitleItemInfo = ItemInfoImpl(nextId(), ToolInfo.IconAndTitle::class.java)

        fun nextId() = idCounter.getAndIncrement()
        fun getToolInfoId() = toolInfoId
    }

    private val toolsPerRow: Int
        get() = toolPackage.colCount
    private val toolRows: Int
        get() = toolPackage.rowCount

    /**
     * Width counts one divider per column and height one fewer than the rows, each capped by its
     * maximum. For example, 4 columns of 48 px with 6 px dividers give 4*48 + 4*6 = 216, and 3
     * rows give 3*48 + 2*6 = 156.
     */
    val contentWidth = Math.min(toolsPerRow * toolViewWidth + toolsPerRow * toolsDividerThickness, maxContentWidth)
    val contentHeight = Math.min(toolRows * toolViewHeight + (toolRows - 1) * toolsDividerThickness, maxContentHeight)

    private val items = toolPackage.toolInfoList.map { toolInfo ->
        when (toolInfo) {
            is ToolInfo.IconOnly -> {
                val stringId = toolInfo.tool.toString()
                AdapterItemImpl(iconOnlyItemInfo, stringId, toolInfo)
            }
            is ToolInfo.IconAndTitle -> {
                // The title is part of the id, so the same tool with different titles gets
                // distinct ids.
                val stringId = toolInfo.tool.toString() + toolInfo.title
                AdapterItemImpl(iconAndTitleItemInfo, stringId, toolInfo)
            }
        }
    }

    private data class AdapterItemImpl<out T : Any>(
            private val itemInfo: ItemInfo<T>,
            private val stringId: String,
            private val item: T) : AdapterItem<T> {
        /**
         * Every item matches any pattern, so a pattern never excludes a tool.
         */
        override fun matches(pattern: Pattern): Boolean = true
        override fun getId() = AdapterItem.ItemId.StringId(stringId)
        override fun getViewType() = itemInfo.getViewType()
        override fun getItemClass() = itemInfo.getItemClass()
        override fun getItem(): T = item
    }

    private inner class ToolChooserAdapter(c: Context) : DelegateAdapter(c), CornerLookup {
        /**
         * Position 0 is the left edge, and colCount * (rowCount - 1), the first cell of the last
         * row, is the bottom edge; with 4 columns and 3 rows that is position 8. In a single row
         * both are position 0, giving Corner.LEFT, and every other cell gets no corner.
         */
        override fun cornerAt(adapterPosition: Int): Corner? {
            val leftEdge = adapterPosition == 0
            val bottomEdge = adapterPosition == toolPackage.colCount * (toolPackage.rowCount - 1)

            return when {
                leftEdge && bottomEdge -> Corner.LEFT
                leftEdge -> Corner.TOP_LEFT
                bottomEdge -> Corner.BOTTOM_LEFT
                else -> null
            }
        }

        /**
         * The fallback methods serve the items list built in the constructor.
         */
        override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

        override fun getFallbackItemCount(): Int = items.size

        init {
            addDelegate(IconOnlyToolAdapter(iconOnlyItemInfo, toolViewWidth, toolViewHeight, toolViewPaddingLeft, toolViewPaddingTop, toolViewPaddingRight, toolViewPaddingBottom, toolScaleType, toolOnClickListener, this))
            addDelegate(IconAndTitleToolAdapter(iconAndTitleItemInfo, toolViewWidth, toolViewHeight, toolViewPaddingLeft, toolViewPaddingTop, toolViewPaddingRight, toolViewPaddingBottom, toolScaleType, toolOnClickListener, this))
        }
    }

    fun createContent(context: Context): View {
        val nestedScrollView = NestedScrollView(context)
        val toolsRecycler = RecyclerView(context)
        toolsRecycler.adapter = ToolChooserAdapter(context)
        toolsRecycler.layoutManager = toolPackage.gridLayoutManager

        val sixDpPx = toolsDividerThickness
        val dividerColor = toolsDividerColor
        val provider = toolPackage.dividerItemDecorationCallback

        // Dividers use the same thickness that contentWidth and contentHeight count, plus the
        // package's divider callback.
        val decoration = DividerItemDecoration(context, sixDpPx, dividerColor, callback = provider)

        toolsRecycler.addItemDecoration(decoration)
        nestedScrollView.addView(toolsRecycler)
        return nestedScrollView
    }
}
