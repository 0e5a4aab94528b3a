package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.FatSubmittalAdapter as SubmittalActionDelegate
import app.thumbnails.SubmittalAttachmentAdapter as SubmittalAttachmentDelegate
import app.thumbnails.SubmittalActionHeaderAdapter as SubmittalHeaderDelegate
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.SubmittalAttachment
import app.fields.SubmittalActionHeader
import app.fields.SubmittalActionViewModel

/**
 * Header, action and attachment rows share one list; divider types depend on the row kind.
 */
class SubmittalItemsAdapter (context: Context,
                             private val submittalActionItemInfo: ItemInfo<SubmittalActionViewModel>,
                             private val submittalHeaderItemInfo: ItemInfo<SubmittalActionHeader>,
                             submittalAttachmentItemInfo: ItemInfo<SubmittalAttachment>,
                             private val attachmentSelectionListener: AttachmentSelectionListener) :
        DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider,
                SubmittalAttachmentDelegate.AttachmentClickListener {

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(SubmittalHeaderDelegate(submittalHeaderItemInfo))
        addDelegate(SubmittalActionDelegate(submittalActionItemInfo))
        addDelegate(SubmittalAttachmentDelegate(context, submittalAttachmentItemInfo, this))
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * Only valid for action rows: castItem assumes the item at this position is an action.
     */
    private fun getAttachmentDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (castItem(submittalActionItemInfo, getItemAt(position)).shouldDrawDivider) {
            VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        } else {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        }
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return isSameViewTypeAndClass(submittalHeaderItemInfo, getItemAt(position))
    }

    private fun isActionPosition(position: Int): Boolean {
        return isSameViewTypeAndClass(submittalActionItemInfo, getItemAt(position))
    }

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    override fun onAttachmentClick(attachment: SubmittalAttachment) {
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
        fun onAttachmentSelected(attachment: SubmittalAttachment)
    }
}
