package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.RelationAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.lib.FatRfiRelation

/**
 * The RFIs related to an RFI; clicks go to the callback.
 */
class FatRfiRelationAdapter(context: Context,
                            relationItemInfo: ItemInfo<FatRfiRelation>,
                            callback: RelationAdapter.RelationClickListener) : DelegateAdapter(context),
        VerticalHybridDividerItemDecoration.DividerTypeProvider {

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(RelationAdapter(context, relationItemInfo, callback))
    }

    /**
     * Every row but the last gets a partial divider; the last gets none.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (position == itemCount - 1) {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        } else {
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

    override fun getFallbackItemCount(): Int = items.size

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }
}
