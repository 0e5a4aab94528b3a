/*
 * Shows the items linked to a task, and each PinLink row is drawn according to its kind: task,
 * form, RFI or QR link. Each row has a container click that opens the item and an option icon that
 * asks the callback to remove the link. The option icon is shown only when the item can be
 * unlinked. Two constructor flags, fixed for the adapter's whole life, control whether a bordered
 * background is applied and whether the container's padding is removed. bind stores the item first
 * because content, visibility and clicks all read it.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.PinLink
import app.selranex.IconConfig
import app.selranex.SubmittalBackground
import app.taskcard.TaskCardBinder
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.themes.R as ThemeR
import net.cydalio.widgets.drawables.WrapperDrawable

/**
 * shouldUpdateContainerBorder defaults to true and shouldDisablePadding defaults to false, so a
 * plain call gets borders and keeps the layout's padding.
 */
class RelatedItemToTaskAdapter constructor(
    context: Context,
    itemInfo: ItemInfo<PinLink>,
    private val shouldUpdateContainerBorder: Boolean = true,
    private val shouldDisablePadding: Boolean = false,
    private val callback: RelatedItemCallback
) : ItemAdapter<PinLink, RelatedItemToTaskAdapter.RelatedItemViewHolder>(itemInfo) {

    companion object

    /**
     * Pixel sizes are read once: borderSize is used for the background edges, and squareIconSize
     * is the side of the square behind the form and QR icons.
     */
    private val borderSize = DimensionUtils.dimensionSize(context, R.dimen.fw_related_task_border_size)
    private val squareIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_related_task_square_icon_size)

    interface RelatedItemCallback {
        fun onRelatedItemClicked(relatedItem: PinLink)

        fun onRemoveRelatedItem(relatedItem: PinLink)

        // applyBackground calls this with the holder's adapter position to decide whether that row
        // gets a bottom border.
        fun canRemoveAt(position: Int): Boolean
    }

    override fun bindViewHolder(item: PinLink, holder: RelatedItemViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): RelatedItemViewHolder {
        val view = ViewUtils.inflateLayout(R.layout.entry_related_item_to_task, parent, false)
        return RelatedItemViewHolder(view)
    }

    /**
     * Inner so it can reach the callback, the flags and the pixel sizes.
     */
    inner class RelatedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind, and read by the click handlers, so a click before the first bind would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var relatedItem: PinLink

        private val relatedItemContainer: View = ViewUtils.requireView(itemView, R.id.related_item_container)
        private val taskContainer: View = ViewUtils.requireView(itemView, R.id.entry_task_container)
        private val optionView: ImageView = ViewUtils.findViewTyped(itemView, R.id.task_option)
        private val imageView: ImageView = ViewUtils.findViewTyped(itemView, R.id.task_image)
        private val metadataView: TextView = ViewUtils.findViewTyped(itemView, R.id.task_metadata)
        private val titleView: TextView = ViewUtils.findViewTyped(itemView, R.id.task_title)

        private val context: Context = itemView.context

        /**
         * The link icon and both listeners are set once per holder; the listeners read relatedItem
         * when clicked, so they follow each rebind.
         */
        init {
            val icon = IconicsDrawable(context)
                    .icon(CommunityMaterial.Icon2.cmd_link_variant)
                    .respectFontBounds(true)
                    .sizeRes(R.dimen.fw_icon_size)

            optionView.setImageDrawable(icon.color(ThemeColors.primaryIconColor(context)))
            // The option icon asks for the link to be removed.
            optionView.setOnClickListener { onOptionClicked(this@RelatedItemToTaskAdapter, this, it) }
            // A tap anywhere on the container reports the item as clicked.
            relatedItemContainer.setOnClickListener { onContainerClicked(this@RelatedItemToTaskAdapter, this, it) }
        }

        private fun onOptionClicked(adapter: RelatedItemToTaskAdapter, holder: RelatedItemViewHolder, view: View) {
            adapter.callback.onRemoveRelatedItem(holder.relatedItem)
        }

        private fun onContainerClicked(adapter: RelatedItemToTaskAdapter, holder: RelatedItemViewHolder, view: View) {
            adapter.callback.onRelatedItemClicked(holder.relatedItem)
        }

        /**
         * Left, top and right borders are always drawn; only the bottom edge depends on the
         * position.
         */
        private fun applyBackground() {

            val builder = SubmittalBackground.Builder(itemView.context)
                    .backgroundColor(ThemeColors.foregroundColor(itemView.context))
                    .borderColor(ThemeColors.primaryBorderColor(itemView.context))
                    .leftBorder(borderSize).topBorder(borderSize).rightBorder(borderSize)

            // The bottom border is only drawn where the callback allows it for this position
            if (callback.canRemoveAt(adapterPosition)) {
                builder.bottomBorder(borderSize)
            }
            val config = builder.build()
            // A new background is built on each bind and replaces the one a recycled holder had
            // before.
            relatedItemContainer.background = SubmittalBackground(itemView.context, config)
        }

        private fun bindContent() {
            // Copied to a local val because a lateinit var property cannot be smart-cast inside
            // the when branches.
            val item = relatedItem

            // Each branch sets the title, the metadata and the image, so a recycled row shows
            // nothing from its earlier item.
            when (item) {
                is PinLink.Task -> {
                    // Tasks are drawn entirely by TaskCardBinder, which fills the same three
                    // views.
                    TaskCardBinder.bind(item.fatTask, imageView, metadataView, titleView)
                }
                is PinLink.Form -> {
                    titleView.text = item.formWithTemplateName.form.name
                    metadataView.text = item.formWithTemplateName.buildMetaData()

                    // Comparing with true sends both null and false to the accent colour; only an
                    // explicit true uses the editable form colour.
                    val borderColor = if (item.formWithTemplateName.statusAllowsEditing == true) {
                        ColorUtils.getColor(context, ThemeR.color.fw_form_editable_color)
                    } else {
                        ThemeColors.accentColor(context)
                    }
                    // A square of squareIconSize filled with the status colour, with the white
                    // form glyph drawn on top by WrapperDrawable.
                    val config = WrapperDrawable.Builder(context)
                            .setBackgroundColor(borderColor)
                            .setIntrinsicWidth(squareIconSize)
                            .setIntrinsicHeight(squareIconSize)
                            .build()
                    val drawable = IconicsDrawable(context)
                            .icon(CydalioIcons.Icon.fwi_form)
                            .actionBar()
                            .color(Color.WHITE)
                            .respectFontBounds(true)
                    imageView.setImageDrawable(WrapperDrawable(context, drawable, config))
                }
                is PinLink.Rfi -> {
                    val rfi = item.rfi
                    titleView.text = rfi.name
                    // The draft status label is passed in for buildMetaData to use.
                    metadataView.text = rfi.buildMetaData(context.getString(R.string.fw_pm_rfi_status_draft))
                    imageView.setImageDrawable(IconConfig(
                            context,
                            rfi.rfiStatus,
                            CydalioIcons.Icon.fwi_rfis,
                            true))
                }
                is PinLink.QrLink -> {
                    // The title is formatted with the external QR code id, and the metadata is
                    // fixed text.
                    titleView.text = context.getString(R.string.fw_hilti_qr_sticker_item_title, item.qrLink.externalQRCodeId)
                    metadataView.text = context.getString(R.string.fw_hilti_qr_sticker_item_metadata)
                    val drawable = IconicsDrawable(context)
                            .icon(CydalioIcons.Icon.fwi_qr_code)
                            .actionBar()
                            .color(ThemeColors.primaryColor(context))
                            .respectFontBounds(true)
                    // Unlike the form branch, the QR glyph uses the primary colour on a square
                    // filled with the background colour.
                    val config = WrapperDrawable.Builder(context)
                            .setBackgroundColor(ThemeColors.backgroundColor(context))
                            .setIntrinsicWidth(squareIconSize)
                            .setIntrinsicHeight(squareIconSize)
                            .build()
                    imageView.setImageDrawable(WrapperDrawable(context, drawable, config))
                }
            }
        }

        private fun updateVisibility() {
            // GONE rather than INVISIBLE, so rows that cannot be unlinked take no space for the
            // icon.
            optionView.visibility = if (relatedItem.canBeUnlinked) View.VISIBLE else View.GONE
        }

        /**
         * relatedItem must be assigned first, because bindContent, updateVisibility and the click
         * handlers all read it.
         */
        fun bind(relatedItemToTaskViewModel: PinLink) {
            relatedItem = relatedItemToTaskViewModel
            bindContent()
            updateVisibility()
            // When the flag is false, the container keeps whatever background its layout defines.
            if (shouldUpdateContainerBorder) {
                applyBackground()
            }
            if (shouldDisablePadding) {
                // Padding is never restored, which works because the flag is the same for every
                // holder this adapter creates.
                taskContainer.setPadding(0, 0, 0, 0)
            }
        }
    }
}
