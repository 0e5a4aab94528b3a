/*
 * Adapts icon-only tool entries for a RecyclerView through the ItemDelegate contract. Each row is
 * an ImageViewWithCustomState built in code rather than inflated, using the adapter's fixed size,
 * padding and scale type. Binding sets its disabled state, drawable, tag, corner background, id
 * and description from the item. The holder listens for clicks itself and passes them on to the
 * adapter's single listener.
 */
package app.soltavan.adapter

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.canvas.widgets.CornerLookup
import net.cydalio.widgets.views.ImageViewWithCustomState
import net.cydalio.widgets.views.ToolChooserContent
import net.cydalio.widgets.views.SoltaVanView.ToolInfo
import net.cydalio.widgets.views.ToolbarDrawables

internal class IconOnlyToolAdapter(
    itemInfo: ItemInfo<ToolInfo.IconOnly>,
    private val iconWidth: Int,
    private val iconHeight: Int,
    private val leftPadding: Int,
    private val topPadding: Int,
    private val rightPadding: Int,
    private val bottomPadding: Int,
    private val iconScaleType: ImageView.ScaleType,
    private val onClickListener: View.OnClickListener,
    private val roundedCornerComputer: CornerLookup
) : BaseToolAdapter<ToolInfo.IconOnly, IconOnlyToolAdapter.IconOnlyViewHolder>(itemInfo) {

    override fun bindViewHolder(item: ToolInfo.IconOnly, holder: IconOnlyViewHolder) = holder.bind(item)

    /**
     * The layout params give every icon the same fixed width and height, and the padding sits
     * inside that box around the drawable.
     */
    override fun createViewHolder(parent: ViewGroup): IconOnlyViewHolder {
        val context = parent.context
        val icon = ImageViewWithCustomState(context)
        icon.scaleType = iconScaleType
        icon.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
        icon.layoutParams = ViewGroup.LayoutParams(iconWidth, iconHeight)
        return IconOnlyViewHolder(icon)
    }

    internal inner class IconOnlyViewHolder(private val imageView: ImageViewWithCustomState) : RecyclerView.ViewHolder(imageView),
        View.OnClickListener {

        private val backgroundFactory = ToolbarDrawables(imageView.context)

        init {
            // The holder is the click listener here; its onClick hands the view on to the
            // adapter's listener.
            imageView.setOnClickListener(this@IconOnlyViewHolder)
        }

        fun bind(iconOnlyToolInfo: ToolInfo.IconOnly) {
            // isFwDisabled is written from the item on every bind, so a recycled view never keeps
            // the disabled state of the row it showed before.
            this@IconOnlyViewHolder.imageView.isFwDisabled = iconOnlyToolInfo.isDisabled
            // The tag keeps the bound item on the view under the getToolInfoId key, so a click
            // handler given this view can recover the tool.
            this@IconOnlyViewHolder.imageView.setTag(ToolChooserContent.getToolInfoId(), iconOnlyToolInfo)
            this@IconOnlyViewHolder.imageView.setImageDrawable(iconOnlyToolInfo.drawableFactory.getDrawableFactory())
            // Corners come from adapterPosition at bind time; moving the row without rebinding
            // keeps the old shape.
            this@IconOnlyViewHolder.imageView.background = this@IconOnlyViewHolder.backgroundFactory.getCornerDrawable(
                this@IconOnlyToolAdapter.roundedCornerComputer.cornerAt(adapterPosition)
            )
            // Each item supplies its own view id, so the id changes whenever the holder is rebound
            // to a different tool.
            this@IconOnlyViewHolder.imageView.id = iconOnlyToolInfo.toolViewId
            this@IconOnlyViewHolder.imageView.contentDescription =
                this@IconOnlyViewHolder.imageView.context.getString(iconOnlyToolInfo.toolViewDescStringRes)
        }

        override fun onClick(view: View) = this@IconOnlyToolAdapter.onClickListener.onClick(view)
    }
}
