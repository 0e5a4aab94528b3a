/*
 * Removes section headers whose id the callback reports as hidden. Every other item stays,
 * including the items listed under those headers.
 */
package app.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import net.cydalio.app.ui.lib.SectionHeaderWithId

class CollapsedSectionFilter(private val callback: HeaderCallback, private val sectionHeaderItemInfo: ItemInfo<SectionHeaderWithId>) : ItemFilter {

    private fun isSectionHeader(adapterItem: AdapterItem<*>): Boolean {
        return sectionHeaderItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    /**
     * Returns the input list itself when no header is hidden. Otherwise minus with a set drops
     * every element equal to a removed header, keeping the order of the rest.
     */
    override fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
        val removeItems = ArrayList<AdapterItem<*>>()
        adapterItems.forEach { adapterItem ->
            if (isSectionHeader(adapterItem) && callback.isHeaderHidden(sectionHeaderItemInfo.castItem(adapterItem).id)) {
                removeItems.add(adapterItem)
            }
        }
        return if (removeItems.isEmpty()) adapterItems else adapterItems.minus(removeItems.toSet())
    }

    interface HeaderCallback {
        fun isHeaderHidden(headerId: String): Boolean
    }

}
