/*
 * Removes section headers that are last in the list or directly followed by another header; for
 * example, [H1, H2, a, H3] becomes [H2, a].
 */
package app.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import net.cydalio.app.ui.lib.SectionHeader

class SectionHeaderItemFilter(private val sectionHeaderItemInfo: ItemInfo<SectionHeader>) : ItemFilter {
    private fun isSectionHeader(adapterItem: AdapterItem<*>): Boolean {
        return sectionHeaderItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    /**
     * Returns the input list itself when no header is removed; only the next item is checked.
     */
    override fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
        val itemsToRemove = ArrayList<AdapterItem<*>>()
        adapterItems.forEachIndexed { index, adapterItem ->
            if (isSectionHeader(adapterItem) && (index == adapterItems.lastIndex || isSectionHeader(adapterItems[index + 1])))
                itemsToRemove.add(adapterItem)
        }
        return if (itemsToRemove.isEmpty()) {
            adapterItems
        } else adapterItems.minus(itemsToRemove)
    }
}
