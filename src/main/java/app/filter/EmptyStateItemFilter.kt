/*
 * Drops section headers with nothing under them: a header is removed when it is the last item, or
 * when it is directly followed by another header or by the empty-state item.
 */
package app.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import app.fields.NamedCount
import app.fields.ViewModelSingleton

class EmptyStateItemFilter(private val emptyStateItemInfo: ItemInfo<ViewModelSingleton>,
                           private val sectionHeaderItemInfo: ItemInfo<NamedCount>) : ItemFilter {
    private fun isEmptyState(adapterItem: AdapterItem<*>): Boolean {
        return emptyStateItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    private fun isSectionHeader(adapterItem: AdapterItem<*>): Boolean {
        return sectionHeaderItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    /**
     * Each test looks only one item ahead; for example, [H1, E, H2, x] becomes [E, H2, x]. The
     * input list itself is returned when nothing is removed, and minus removes every element equal
     * to a collected header.
     */
    override fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
        val itemsToRemove = ArrayList<AdapterItem<*>>()
        adapterItems.forEachIndexed { index, adapterItem ->
            if (isSectionHeader(adapterItem) && (index == adapterItems.lastIndex || isSectionHeader(adapterItems[index + 1]) || isEmptyState(adapterItems[index + 1])))
                itemsToRemove.add(adapterItem)
        }
        return if (itemsToRemove.isEmpty()) {
            adapterItems
        } else adapterItems.minus(itemsToRemove)
    }
}
