/*
 * Adapts icon-and-title tool entries for a RecyclerView through the ItemDelegate contract.
 * createViewHolder builds an IconAndTitleHolder from the fixed sizes and paddings and wraps its
 * inflated view. bindViewHolder then fills in the icon, id, description and title, a tag carrying
 * the item and a corner background based on position. Clicks on each row's container go to the
 * single listener shared by the adapter.
 */
package app.soltavan.adapter

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.canvas.widgets.CornerLookup
import net.cydalio.widgets.views.IconAndTitleHolder
import net.cydalio.widgets.views.ToolChooserContent
import net.cydalio.widgets.views.SoltaVanView.ToolInfo
import net.cydalio.widgets.views.ToolbarDrawables

internal class IconAndTitleToolAdapter(
    itemInfo: ItemInfo<ToolInfo.IconAndTitle>,
    private val iconWidth: Int,
    private val iconHeight: Int,
    private val leftPadding: Int,
    private val topPadding: Int,
    private val rightPadding: Int,
    private val bottomPadding: Int,
    private val iconScaleType: ImageView.ScaleType,
    private val onClickListener: View.OnClickListener,
    private val roundedCornerComputer: CornerLookup
) : BaseToolAdapter<ToolInfo.IconAndTitle, IconAndTitleToolAdapter.IconAndTitleViewHolder>(itemInfo) {

    override fun bindViewHolder(item: ToolInfo.IconAndTitle, holder: IconAndTitleViewHolder) = holder.bind(item)

    override fun createViewHolder(parent: ViewGroup): IconAndTitleViewHolder {
        val context = parent.context
        // The same dimensions, paddings and scale type go to every holder; only the bound data
        // differs between rows.
        val toolView = IconAndTitleHolder(
            iconHeight = iconHeight,
            iconWidth = iconWidth,
            iconScaleType = iconScaleType,
            topPadding = topPadding,
            leftPadding = leftPadding,
            rightPadding = rightPadding,
            bottomPadding = bottomPadding
        )
        return IconAndTitleViewHolder(context, toolView)
    }

    /**
     * toolView.inflate runs while the superclass constructor arguments are evaluated, so
     * container, iconView and titleView exist before the init block and bind use them.
     */
    internal inner class IconAndTitleViewHolder(context: Context, private val toolView: IconAndTitleHolder) :
        RecyclerView.ViewHolder(toolView.inflate(context)), View.OnClickListener {

        private val backgroundFactory = ToolbarDrawables(context)

        init {
            toolView.container.setOnClickListener(this@IconAndTitleToolAdapter.onClickListener)
        }

        /**
         * Every property is set again on each bind because holders are recycled; skipping one
         * would leave the previous item's value on the reused view.
         */
        fun bind(iconAndTitleToolInfo: ToolInfo.IconAndTitle) {
            // Storing the item under the getToolInfoId key lets code that receives the clicked
            // container read back which tool it was.
            toolView.container.setTag(ToolChooserContent.getToolInfoId(), iconAndTitleToolInfo)
            toolView.iconView.setImageDrawable(iconAndTitleToolInfo.drawableFactory.getDrawableFactory())
            toolView.iconView.id = iconAndTitleToolInfo.toolViewId
            // getString throws Resources.NotFoundException if toolViewDescStringRes is not a valid
            // string resource.
            toolView.iconView.contentDescription = toolView.iconView.context.getString(iconAndTitleToolInfo.toolViewDescStringRes)
            this@IconAndTitleViewHolder.toolView.titleView.text = iconAndTitleToolInfo.title
            // The corner shape depends on adapterPosition at bind time, so a row moved to another
            // position needs rebinding to get its new corners.
            this@IconAndTitleViewHolder.toolView.container.background = this@IconAndTitleViewHolder.backgroundFactory.getCornerDrawable(
                this@IconAndTitleToolAdapter.roundedCornerComputer.cornerAt(adapterPosition)
            )
        }

        /**
         * Forwards to the adapter's shared listener, passing the clicked view unchanged.
         */
        override fun onClick(view: View) = this@IconAndTitleToolAdapter.onClickListener.onClick(view)
    }
}
