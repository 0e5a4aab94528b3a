/*
 * Appends one adapter item per RFI relation to a list the caller supplies, in the store's
 * iteration order, keyed by the relation id and bound to the given item info.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.filter.list.AdapterItemImpl
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiRelation

class RfiRelationItemBuilder(private val rfiRelationItemInfo: ItemInfo<FatRfiRelation>) {

    fun addItems(allPlans: SortedStore<FatRfiRelation>, adapterItems: MutableList<AdapterItem<*>>) {

        for (fatRfiRelation in allPlans) {

            val id = fatRfiRelation.rfiRelation.id

            val item = AdapterItemImpl(id, fatRfiRelation, rfiRelationItemInfo)

            adapterItems.add(item)
        }
    }
}
