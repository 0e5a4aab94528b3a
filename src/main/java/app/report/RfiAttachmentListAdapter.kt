/*
 * Lists the attachments of one RFI section, named by attachedTo. One delegate handles file
 * attachments and one handles media, and both are given the same action mode selector. Rows come
 * from setAttachments, which also tells the AttachmentVisibilityCallback whether the section
 * should be gone. As a divider type provider, it asks for a partial divider under every row except
 * the last.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.AttachmentList
import app.thumbnails.AttachmentAdapter2
import app.thumbnails.RfiAttachmentAdapter2
import app.ui.views.ActionModeSelector
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.RfiAttachment
import java.util.UUID

class RfiAttachmentListAdapter(context: Context,
                               actionModeManager: ActionModeSelector<in UUID>,
                               projectId: UUID,
                               imageLoader: ImageLoader,
                               filesCacher: FilesCacher,
                               attachmentItemInfo: ItemInfo<RfiAttachment>,
                               mediaItemInfo: ItemInfo<AttachmentList>,
                               attachmentPhotoItemInfo: ItemInfo<RfiAttachment>,
                               private val attachedTo: RfiAttachment.AttachedTo,
                               fileRfiAttachmentAdapterCallback: AttachmentAdapter2.AttachmentClickListener,
                               mediaRfiAttachmentAdapterCallback: RfiAttachmentAdapter2.RfiAttachmentCallback,
                               private val callback: AttachmentVisibilityCallback)
    : DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(AttachmentAdapter2(context,
                attachmentItemInfo, actionModeManager, fileRfiAttachmentAdapterCallback))
        addDelegate(RfiAttachmentAdapter2(mediaItemInfo,
                attachmentPhotoItemInfo, projectId, imageLoader, filesCacher, actionModeManager,
                mediaRfiAttachmentAdapterCallback))
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * With three rows, positions 0 and 1 get PARTIAL and position 2 gets NONE. The last position
     * is measured against itemCount from the base adapter.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (isLastPosition(position)) {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        } else {
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    /**
     * The callback fires before the list is swapped. An empty list that is not editable gives
     * shouldMakeGone true. An empty but editable list gives false, and any non-empty list also
     * gives false.
     */
    fun setAttachments(adapterItems: List<AdapterItem<*>>, isEditable: Boolean) {
        // The section is hidden when it has nothing to show and cannot be edited
        callback.onVisibilityChanged(adapterItems.isEmpty() && !isEditable, attachedTo)
        items = adapterItems
        notifyDataSetChanged()
    }

    interface AttachmentVisibilityCallback {
        fun onVisibilityChanged(shouldMakeGone: Boolean, attachedTo: RfiAttachment.AttachedTo)
    }
}
