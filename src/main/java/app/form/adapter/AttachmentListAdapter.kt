/*
 * Renders each AttachmentItemList as one full-width row that holds its own horizontal RecyclerView
 * of attachment thumbnails. createViewHolder builds the row view through a fresh
 * HorizontalListBuilder. The holder then creates a nested AttachmentItemsAdapter and attaches it
 * to the builder's list. That nested adapter receives the outer adapter's item infos, project id,
 * loaders, action-mode selector and both callbacks. Binding only passes the row's
 * attachmentAdapterItems to the nested adapter, so all thumbnail work happens there.
 */
package app.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.form3.FormDetailCallbacks
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.views.ActionModeSelector
import app.ui.viewext.ThemeColors
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.decorators.SpacerItemDecoration
import app.records.AttachmentItem
import app.records.AttachmentItemList
import java.util.UUID

class AttachmentListAdapter(
    itemInfo: ItemInfo<AttachmentItemList>,
    private val attachmentPhotoItemInfo: ItemInfo<AttachmentItem>,
    private val attachmentPhotoSphereItemInfo: ItemInfo<AttachmentItem>,
    private val attachmentVideoItemInfo: ItemInfo<AttachmentItem>,
    private val projectId: UUID,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val callback: AttachmentCallback,
    private val viewCallback: FormDetailCallbacks,
    actionModeManager: ActionModeSelector<in UUID>
) : ItemAdapter<AttachmentItemList, AttachmentListAdapter.AttachmentListHolder>(itemInfo) {
    
    /**
     * Kept as a property so every inner holder can pass the same selector to its nested adapter.
     */
    private val actionModeManager: ActionModeSelector<in UUID> = actionModeManager

    /**
     * Declares no members of its own, so the one callback given here can be passed straight into
     * each nested AttachmentItemsAdapter.
     */
    interface AttachmentCallback : AttachmentItemsAdapter.AttachmentCallback

    override fun bindViewHolder(
        item: AttachmentItemList,
        holder: AttachmentListHolder
    ) {
        holder.bindViewModel(item)
    }

    override fun createViewHolder(
        parent: ViewGroup
    ): AttachmentListHolder {
        // A new builder per holder is needed because the builder keeps a reference to the single
        // list it created.
        val factory = HorizontalListBuilder()
        return AttachmentListHolder(parent.context, factory)
    }

    inner class AttachmentListHolder(
        context: Context, 
        ui: HorizontalListBuilder
    ) : RecyclerView.ViewHolder(ui.createView(context)) {
        
        /**
         * Each holder owns a separate nested adapter, and ITEM_SIZE is handed to it unchanged.
         */
        private val list = AttachmentItemsAdapter(
            context, ITEM_SIZE, attachmentPhotoItemInfo, attachmentPhotoSphereItemInfo, attachmentVideoItemInfo,
            projectId, imageLoader, filesCacher, actionModeManager, viewCallback, callback
        )

        init {
            // This works because ui.createView already ran in the superclass constructor argument
            // and set horizontalList; reading the list before that would throw an uninitialized
            // lateinit error.
            ui.horizontalList.adapter = list
        }

        fun bindViewModel(
            viewModel: AttachmentItemList
        ) {
            // The nested items are replaced on every bind, so a recycled row shows the new row's
            // attachments.
            list.setItems(viewModel.attachmentAdapterItems)
        }
    }
    
    companion object {
        private const val ITEM_SIZE = 125
    }

    class HorizontalListBuilder : ViewFactory {
        /**
         * Assigned only inside createView, so it is readable only after createView has run.
         */
        lateinit var horizontalList: RecyclerView
            private set
        
        override fun createView(
            context: Context
        ): View {
            val padding = DensityUtils.dpToPx(context, 16)
            
            // The row has a fixed height of 157dp, and items wider than the screen scroll
            // sideways.
            val containerDimension = DensityUtils.dpToPx(context, 157)
            
            return RecyclerView(context).apply {
                this@HorizontalListBuilder.horizontalList = this

                setBackgroundColor(
                    ThemeColors.foregroundColor(context)
                )


                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        containerDimension
                    )
                    layoutManager = LinearLayoutManager(
                        context, LinearLayoutManager.HORIZONTAL, false
                    )
                    // The callback returns true for every position, so every item gets 16dp
                    // spacing on all four sides.
                    addItemDecoration(
                        SpacerItemDecoration(left = padding, top = padding, right = padding,
                            bottom = padding, callback = object : SpacerItemDecoration.SpacingCallback {
                                override fun shouldAddSpacing(
                                    position: Int
                                ): Boolean {
                                    return true
                                }
                            })
                    )


            }
        }
    }
}
