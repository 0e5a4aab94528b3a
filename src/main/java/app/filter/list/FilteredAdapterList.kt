/*
 * Keeps adapter items in a FilterableItemStore and recomputes the filtered view with a
 * FilteredAiListGenerator. New items and reset both end in refreshFilters from the base class.
 * applyTransform runs the generator over the stored items and current patterns, stores the
 * complete and filtered lists, and reports the filtered list to the callback.
 */
package app.filter.list

import adapter.AdapterItem

open class FilteredAdapterList(
        private val filteredAiListGenerator: FilteredAiListGenerator,
        private val callback: FilterController.FilteredItemsListener
) : FilterController(filteredAiListGenerator) {
    private val items = FilterableItemStore()

    override fun applyAdapterItems(adapterItems: List<AdapterItem<*>>) {
        // Stores the new items with no filtered list yet, then refreshes so the filtered list is
        // rebuilt.
        this.items.updateItems(adapterItems, null)
        refreshFilters()
    }

    override fun getItemAt(position: Int): AdapterItem<*> {
        return this.items.getItemAt(position)
    }

    override val itemCount: Int
        get() {
            return this.items.filteredCount
        }

    override fun reset() {
        this.compiledPatterns = emptyList()
        refreshFilters()
    }

    override fun applyTransform(transformer: ((List<AdapterItem<*>>) -> List<AdapterItem<*>>)?) {
        val result = this.filteredAiListGenerator.generate(
                FilteredAiListGenerator.FilterInput(this.items.uiItems, this.compiledPatterns),
                transformer
        )
        this.items.updateItems(result.completeAdapterItemList, result.filteredAdapterItemList)
        // A null filtered list is reported to the callback as an empty list.
        this.callback.onItemsFiltered(result.filteredAdapterItemList.orEmpty())
    }
}
