package app.report

import adapter.AdapterItem
import android.content.Context
import app.adapter.DelegateAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration

/**
 * A one-delegate list of an RFI's linked items (plans, related RFIs): the items given last are shown.
 */
abstract class FatRfiListAdapter(context: Context) : DelegateAdapter(context),
        VerticalHybridDividerItemDecoration.DividerTypeProvider {

    private var items = listOf<AdapterItem<*>>()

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
