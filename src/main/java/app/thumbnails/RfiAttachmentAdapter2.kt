/*
 * Wraps a whole AttachmentList as a single row that contains its own horizontal RecyclerView of
 * attachments. In its init, each holder builds an inner app.report.RfiAttachmentAdapter2 from the
 * outer adapter's constructor arguments: project id, image loader, files cacher, action-mode
 * selector and callback. It lays that list out at a fixed height with equal spacing on all sides.
 * Binding only hands the list's attachmentAdapterItems to the inner adapter, so it handles all
 * per-attachment display, selection and clicks.
 */
package app.thumbnails

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fields.AttachmentList
import app.ui.DensityUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.views.ActionModeSelector
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.RfiAttachment
import net.cydalio.widgets.decorators.SpacerItemDecoration
import java.util.UUID

class RfiAttachmentAdapter2(itemInfo: ItemInfo<AttachmentList>,
                            private val attachmentPhotoItemInfo: ItemInfo<RfiAttachment>,
                            private val projectId: UUID,
                            private val imageLoader: ImageLoader,
                            private val filesCacher: FilesCacher,
                            private val actionModeManager: ActionModeSelector<in UUID>,
                            private val callback: RfiAttachmentAdapter2.RfiAttachmentCallback) :
        ItemAdapter<AttachmentList, RfiAttachmentAdapter2.RfiAttachmentViewHolder>(itemInfo) {
    /**
     * Declares no members of its own, so any implementation is also the inner adapter's listener
     * and is passed to it unchanged.
     */
    interface RfiAttachmentCallback : app.report.RfiAttachmentAdapter2.RfiAttachmentListener

    override fun createViewHolder(parent: ViewGroup): RfiAttachmentViewHolder {
        return RfiAttachmentViewHolder(ViewUtils.inflateLayout(R.layout.fw_media_rfi_attachments, parent, false))
    }

    override fun bindViewHolder(item: AttachmentList, holder: RfiAttachmentViewHolder) {
        holder.bindAttachments(item)
    }

    inner class RfiAttachmentViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        /**
         * One inner adapter per holder; recycling the holder reuses it and only swaps its items.
         */
        private val attachmentAdapter: app.report.RfiAttachmentAdapter2
        private val attachmentRecycler: RecyclerView

        init {
            with(container.context) {
                // A class of the same name in another package, written with its full name so it
                // does not clash with this class.
                attachmentAdapter = app.report.RfiAttachmentAdapter2(this,
                        125, attachmentPhotoItemInfo, projectId,
                        imageLoader, filesCacher, actionModeManager, callback)
                attachmentRecycler = ViewUtils.findViewTyped(itemView, R.id.media_rfi_attachment_rv)
                attachmentRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                // Converts 8 dp of spacing and a 157 dp height to pixels for the device density;
                // at density 2.0 these become 16 px and 314 px.
                val adapterItemDecoratorSpacing = DensityUtils.dipToPxInt(this, DEFAULT_SPACING)
                val layoutHeight = DensityUtils.dipToPxInt(this, 157)
                // Replaces the inflated layout params outright, so this width and height take the
                // place of whatever the XML set.
                attachmentRecycler.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, layoutHeight)
                attachmentRecycler.adapter = attachmentAdapter
                attachmentRecycler.setBackgroundColor(ThemeColors.foregroundColor(this))
                // Every position gets the spacing
                attachmentRecycler.addItemDecoration(SpacerItemDecoration(adapterItemDecoratorSpacing,
                        adapterItemDecoratorSpacing, adapterItemDecoratorSpacing, adapterItemDecoratorSpacing,
                        object : SpacerItemDecoration.SpacingCallback {
                            override fun shouldAddSpacing(position: Int): Boolean = true
                        }))
            }
        }

        fun bindAttachments(viewModel: AttachmentList) {
            // setItems replaces the inner list on each bind, so a recycled holder shows only the
            // new list's attachments.
            attachmentAdapter.setItems(viewModel.attachmentAdapterItems)
        }
    }

    companion object {
        /**
         * Spacing in dp, converted to pixels in each holder before use.
         */
        private const val DEFAULT_SPACING = 8
    }
}
