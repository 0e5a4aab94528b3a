/*
 * Appends one adapter item per RFI plan to a caller-owned list, in store iteration order. Each
 * item is keyed by plan id and shares one item info.
 */
package app.listitems

import adapter.ItemInfo
import app.filter.list.AdapterItemImpl
import adapter.AdapterItem
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiPlan

class RfiPlanItemsBuilder(
  private val fatRfiPlanItemInfo: ItemInfo<FatRfiPlan>
) {

  fun addRfiPlanItems(allPlans: SortedStore<FatRfiPlan>, adapterItems: MutableList<AdapterItem<*>>) {

    allPlans.forEach {
      adapterItems.add(AdapterItemImpl(it.rfiPlan.id, it, fatRfiPlanItemInfo))
    }
  }
}
