/*
 * Filters the plan list by a text search whose results arrive asynchronously. applyTransform drops
 * the previous filters and matches. If there are search patterns and the callback can select, it
 * starts a search with this presenter held weakly as the callback; otherwise it rebuilds the list
 * unfiltered. onResult then either falls back to the unfiltered list on failure, or stores the
 * matches, adds a floorplan filter and rebuilds the list through mapToPlanItems. planMatches is
 * shared by onResult and mapToPlanItems and holds results only until the next applyTransform.
 */
package app.plans

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import adapter.castItem
import adapter.isSameClass
import app.filter.list.AdapterItemImpl
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.search.FloorplanSearchFilter
import app.search.FloorplanSearchResult
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.models.lib.Plan
import java.lang.ref.WeakReference

class PlanTextSearchPresenter(
    private val filteredAiListGenerator: FilteredAiListGenerator,
    private val callback: PlanListAdapter.FilterListener,
    private val planTextSearcher: PlanTextSearcher,
    private val planItemInfo: ItemInfo<Plan>
) : FilteredAdapterList(filteredAiListGenerator, callback), PlanTextSearcher.Callback {

    private val planMatches: MutableList<FloorplanSearchResult> = mutableListOf()

    override fun onResult(result: PlanTextSearcher.Result) {
        when (result) {
            is PlanTextSearcher.Result.Fail -> {
                callback.onSelectAllRequested()
                // Calls the parent directly, because this class's override would clear the filters
                // and start another search.
                super.applyTransform(null)
            }
            is PlanTextSearcher.Result.Success -> {
                callback.onDeselectRequested()
                planMatches.addAll(result.floorplanResults)
                filteredAiListGenerator.addFilter(FloorplanSearchFilter(planItemInfo, result.floorplanResults))
                refreshFilteredList()
            }
        }
    }

    /**
     * Goes through super for the same reason, so the FloorplanSearchFilter just added in onResult
     * is not cleared again.
     */
    fun refreshFilteredList() {
        super.applyTransform(
            ::mapToPlanItems
        )
    }

    override fun applyTransform(transformer: ((List<AdapterItem<*>>) -> List<AdapterItem<*>>)?) {
        // Clearing here keeps filters and matches from an earlier query out of the next result.
        filteredAiListGenerator.clearFilters()
        planMatches.clear()

        // With search patterns the list is only rebuilt once the text search reports back in onResult
        if (compiledPatterns.isNotEmpty() && callback.canSelect()) {
            callback.onClearRequested()

            planTextSearcher.search(compiledPatterns.joinToString(" "), null, WeakReference(this))
        } else {
            super.applyTransform(null)
        }
    }

    // Replaces every plan item by a copy that carries the text-search matches of its floorplan
    private fun mapToPlanItems(filteredAdapterItemList: List<AdapterItem<*>>?): ArrayList<AdapterItem<*>> {
        return arrayListOf<AdapterItem<*>>().apply {
            // A null input list yields an empty list, and items that are not plans are passed
            // through unchanged.
            filteredAdapterItemList?.forEach {
                if (planItemInfo.isSameClass(it)) {
                    planItemInfo.castItem(it).copy().let { plan ->
                        val match = planMatches.find { it.entity.id == plan.floorplanInfo.id }
                        plan.ptsMentionsList = match?.matchContent.orEmpty()
                        add(
                            AdapterItemImpl(
                                plan.id,
                                plan,
                                ItemInfoImpl(it.getViewType(), planItemInfo.getItemClass())
                            )
                        )
                    }
                } else {
                    add(it)
                }
            }
        }
    }
}
