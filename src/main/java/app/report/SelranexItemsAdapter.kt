package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.FatSelranexAdapter as SelranexActionDelegate
import app.thumbnails.SelranexAttachmentAdapter as SelranexAttachmentDelegate
import app.thumbnails.SelranexActionHeaderAdapter as SelranexHeaderDelegate
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.SelranexAttachment
import app.fields.SelranexActionHeader
import app.fields.SelranexActionViewModel

/**
 * Header, action and attachment rows share one list; divider types depend on the row kind.
 */
class SelranexItemsAdapter (context: Context,
                             private val selranexActionItemInfo: ItemInfo<SelranexActionViewModel>,
                             private val selranexHeaderItemInfo: ItemInfo<SelranexActionHeader>,
                             selranexAttachmentItemInfo: ItemInfo<SelranexAttachment>,
                             private val attachmentSelectionListener: AttachmentSelectionListener) :
        DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider,
                SelranexAttachmentDelegate.AttachmentClickListener {

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(SelranexHeaderDelegate(selranexHeaderItemInfo))
        addDelegate(SelranexActionDelegate(selranexActionItemInfo))
        addDelegate(SelranexAttachmentDelegate(context, selranexAttachmentItemInfo, this))
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * Only valid for action rows: castItem assumes the item at this position is an action.
     */
    private fun getAttachmentDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (castItem(selranexActionItemInfo, getItemAt(position)).shouldDrawDivider) {
            VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        } else {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        }
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return isSameViewTypeAndClass(selranexHeaderItemInfo, getItemAt(position))
    }

    private fun isActionPosition(position: Int): Boolean {
        return isSameViewTypeAndClass(selranexActionItemInfo, getItemAt(position))
    }

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    override fun onAttachmentClick(attachment: SelranexAttachment) {
        attachmentSelectionListener.onAttachmentSelected(attachment)
    }

    /**
     * Order matters: the last row always gets a full-bleed divider, even for a header or action;
     * actions then follow their own flag, headers get none, and attachments get a partial one.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        if (isLastPosition(position)) {
            return VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        }

        // Must stay before any non-action branch, since getAttachmentDividerType casts the row to
        // an action.
        if (isActionPosition(position)) {
            return getAttachmentDividerType(position)
        }

        if (isHeaderPosition(position)) {
            return VerticalHybridDividerItemDecoration.DividerType.NONE
        }

        return VerticalHybridDividerItemDecoration.DividerType.PARTIAL
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    interface AttachmentSelectionListener {
        fun onAttachmentSelected(attachment: SelranexAttachment)
    }
}
