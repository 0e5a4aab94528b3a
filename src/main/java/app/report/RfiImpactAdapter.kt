/*
 * Shows RFI impact choices through a single ImpactPickerAdapter delegate, which receives the
 * RfiImpactListener directly, so this adapter only holds the list. setImpacts replaces that list
 * and refreshes. Until then the list is empty and the base adapter sees no fallback items.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.ImpactPickerAdapter
import app.ui.callbacks.RfiImpactListener
import net.cydalio.models.Rfi

class RfiImpactAdapter(
    context: Context,
    rfiImpactItemInfo: ItemInfo<Rfi.Impact>,
    callback: RfiImpactListener
) : DelegateAdapter(context) {

    private var impacts : List<AdapterItem<Rfi.Impact>> = emptyList()

    init{
        addDelegate(ImpactPickerAdapter(context, rfiImpactItemInfo, callback))
    }

    override fun getFallbackItem(position: Int): AdapterItem<Rfi.Impact> {
        return impacts[position]
    }

    override fun getFallbackItemCount(): Int {
        return impacts.size
    }

    fun setImpacts(adapterItems: List<AdapterItem<Rfi.Impact>>) {
        impacts = adapterItems
        notifyDataSetChanged()
    }
}
