package app.search

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isDifferentClass
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.lib.Plan

/**
 * This filter helps enforce the display of *only* the floorplans that we wish to render.
 */
class FloorplanSearchFilter(
    private val planItemInfo: ItemInfo<Plan>,
    private val plansFromPts: List<FloorplanSearchResult>
) : Filter {

    override val isEnabled: Boolean get() = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        // Items of other classes are left to other filters; only plan items are judged here.
        if (planItemInfo.isDifferentClass(adapterItem)) return Filter.Result.NOT_APPLICABLE
        // A plan item passes only when its floorplan id equals the entity id of some search
        // result.
        return Filter.Result.of(
            plansFromPts.any { it.entity.id == planItemInfo.castItem(adapterItem).floorplanInfo.id }
        )
    }
}
