/*
 * Draws collapsible section headers for the task list, each showing a title, a task count in
 * brackets and an arrow. Collapse state and counts are kept by the HeaderCallback and keyed by the
 * header's id. The holder asks for them on every bind and toggles them on every click. bind also
 * writes the fetched count back into the header item's tallyCount.
 */
package net.cydalio.app.features.user.project.tasks.list.view

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.FolderAdapter
import app.thumbnails.ItemAdapter
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.ui.lib.SectionHeaderWithId
import net.cydalio.widgets.lib.CollapseExpander
import net.cydalio.widgets.views.TwoStateView

class TaskHeaderDelegate(
    private val callback: HeaderCallback,
    private val context: Context,
    itemInfo: ItemInfo<SectionHeaderWithId>
) : ItemAdapter<SectionHeaderWithId, TaskHeaderDelegate.HeaderViewHolder>(itemInfo) {

    /**
     * This colour and size are used only to tint and size the two arrow drawables made in each
     * holder's init.
     */
    private val textColor = ThemeColors.instance.primaryIconColor(context)
    private val iconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)

    override fun bindViewHolder(item: SectionHeaderWithId, holder: HeaderViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(
            ViewUtils.instance.inflateLayout(R.layout.entry_tasks_header, parent, false)
        )
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {

        private val titleView: TextView = ViewUtils.instance.findViewTyped(itemView, R.id.title)
        private val tallyCountView: TextView = ViewUtils.instance.findViewTyped(itemView, R.id.tally_count)
        private val collapsibleHelper: CollapseExpander
        private var item: SectionHeaderWithId? = null

        init {
            val view: TwoStateView = ViewUtils.instance.findViewTyped(itemView, R.id.folder_arrow)
            // The arrow is set to inactive so that taps on it reach the inactive-state listener
            // assigned below.
            view.active = false
            collapsibleHelper = CollapseExpander(view)
            val folderDrawables = FolderAdapter.FolderIconFactory
            // CollapseExpander gets the down-arrow and up-arrow drawables as its two state images
            // and switches them when setCollapsed is called.
            collapsibleHelper.setStateDrawables(
                folderDrawables.getDownArrowIcon(context, textColor, iconSize),
                folderDrawables.getUpArrowIcon(context, textColor, iconSize)
            )

            itemView.setOnClickListener(this)
            // Taps on the row and taps on the inactive arrow both run the same onClick toggle.
            view.inactiveStateOnClickListener = this
        }

        private fun refreshCollapsed(id: String) {
            // Collapse state comes from the callback and not from the holder, so a recycled holder
            // shows the state of the section it is now bound to.
            val collapsed = callback.isCollapsed(id)
            collapsibleHelper.setCollapsed (collapsed)
        }

        fun bind(sectionHeader: SectionHeaderWithId) {
            val headerText = sectionHeader.headerString
            val id = sectionHeader.id
            // The count is fetched on every bind and stored on the header item, so the item holds
            // the last value shown.
            val tally = callback.getTaskCount(id)
            this.item = sectionHeader
            sectionHeader.tallyCount = tally
            titleView.text = headerText
            // A count of zero shows empty text, and 5 shows "(5)".
            tallyCountView.text = if (tally == 0) "" else "($tally)"
            refreshCollapsed(id)
        }

        override fun onClick(v: View) {
            val item = this.item
            // If a click arrives before any bind, id is null and that null goes to the callback,
            // which is why the interface takes nullable ids.
            val id = item?.id
            // Clicking a section the callback reports as collapsed calls expandSection and sets
            // the arrow to not collapsed; otherwise collapseSection is called and the arrow is set
            // to collapsed.
            val isCollapsed =  if( callback.isCollapsed(id)) {
                callback.expandSection(id)
                false
            } else {
                callback.collapseSection(id)
                true
            }
            collapsibleHelper.setCollapsed (isCollapsed)
        }
    }

    /**
     * All four methods are keyed by the header's id, and expandSection and collapseSection are
     * expected to change what isCollapsed reports next.
     */
    interface HeaderCallback {
        fun expandSection(headerId: String?)

        fun getTaskCount(headerId: String?): Int

        fun collapseSection(headerId: String?)

        fun isCollapsed(headerId: String?): Boolean
    }
}
