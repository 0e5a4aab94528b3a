/*
 * Drives the category filter screen. applyFilter loads the categories, adding a "no category"
 * entry whose id is null. The list goes into a FilterController2 data source, and the search bar's
 * text filters it. Filtered results come back through onItemsFiltered, which narrows the displayed
 * categories. Selection changes edit a set of ids and recompute a tri-state select-all value.
 * Every change goes through updateState, which stores the new FilterState and reports it to the
 * TaskFilterHandler, so the handler always sees the latest state.
 */
package app.category.filter

import adapter.AdapterItem
import androidx.compose.ui.state.ToggleableState
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.filter.list.FilterController2
import app.filter.list.FilterController
import app.search.state.SearchBarController
import app.tasks.filter2.toTaskItems
import app.tasks.filter3.FilterState
import app.tasks.filter3.SelectionActions
import app.tasks.filter3.TaskFilterHandler
import app.tasks.filter4.FilteredText
import app.togglestate.ToggleStateHelpers
import app.togglestate.toggle
import net.cydalio.app.R
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import java.util.UUID

class CategoryFilterPresenter(
    fwSchedulers: RxSchedulers,
    private val callback: TaskFilterHandler,
    private val analytics: AnalyticsTracker2,
    private val context: AppContext,
) : SelectionActions, FilterController.FilteredItemsListener {
    /**
     * Declared before searchBar and state because property initializers run in order. The search
     * callback needs dataSource, and state needs searchBar. This presenter is passed as the
     * listener for filtered results.
     */
    private val dataSource = FilterController2(
        FilteredAdapterList(FilteredAiListGenerator(), this)
    )
    private val searchBar: SearchBarController =
        SearchBarController(
            fwSchedulers = fwSchedulers,
            initialSearchBarState = SearchBarState.OpenNoFocus,
            searchListenerCallback = TextBasedFilterCallback(dataSource),
            searchHintRes = R.string.fw_search_categories,
        )

    private var allCategories: List<Category> = listOf()
    /**
     * Its id is null, so selectedIds can hold null to mean "no category".
     */
    private val allCategory = Category(id = null, category = context.getString(R.string.fw_no_category))

    /**
     * Before applyFilter runs, the state has only the search bar set, and other fields take the
     * constructor's defaults.
     */
    private var state = FilterState.CategoryFilterState(searchManager = searchBar)

    override fun onSelectAll() {
        searchBar.clearQuery()
        // The state is rebuilt from scratch rather than copied, so any field not passed, including
        // the selection, returns to the constructor's defaults.
        updateState(FilterState.CategoryFilterState(displayedCategories = allCategories, searchManager = searchBar))
        analytics.trackFilterApplied("category")
    }

    override fun onDeselectAll() {
        // Applies the outcome of toggling the select-all state to every displayed category. If the
        // toggled state is fully checked, they are all added; otherwise they are all removed.
        updateSelection(state.displayedCategories, ToggleStateHelpers.isFullyChecked(state.selectAllState.toggle()))
    }

    /**
     * Sends the apply-category-filter event and reports how many ids are selected.
     */
    override fun onDelete() {
        callback.onEvent(TaskFilterEvents.ApplyCategoryFilter)
        analytics.trackSelectionCount(state.selectedIds.size)
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        // Only Category items are kept, and the toggle is recomputed against this narrower list.
        val filteredCategories = filteredAdapterItemList.mapNotNull { item ->
            item.getItem() as? Category
        }
        updateState(state.copy(
            displayedCategories = filteredCategories,
            selectAllState = computeToggleState(filteredCategories, state.selectedIds),
        ))
    }

    override fun onItemSelected(item: Category) {
        // Flips a single category: it is removed if its id is selected, otherwise added.
        updateSelection(listOf(item), !state.selectedIds.contains(item.id))
    }

    private fun computeToggleState(displayedItems: List<Category>, selectedIds: Set<UUID?>): ToggleableState {
        // An empty displayed list counts as On, since containsAll of nothing is true. For example,
        // with displayed ids {a, b}: selected {a, b, c} gives On, {a} gives Indeterminate, and {}
        // gives Off.
        if (selectedIds.containsAll(displayedItems.map { it.id } )) {
            return ToggleableState.On
        }
        // If any item is selected, then ToggleState = indeterminate
        displayedItems.forEach {
            if (selectedIds.contains(it.id)) {
                return ToggleableState.Indeterminate
            }
        }

        return ToggleableState.Off
    }

    private fun updateState(value: FilterState.CategoryFilterState) {
        state = value
        callback.onStateChanged(state)
    }

    /**
     * Only the given categories' ids change; selections outside them stay. For example, selected
     * {a, c} with categories [a, b] and shouldSelect true becomes {a, b, c}.
     */
    private fun updateSelection(categories: List<Category>, shouldSelect: Boolean) {
        val selectedIds = categories.map { it.id }.toSet()
        val updated = state.selectedIds.toMutableSet()
        if (shouldSelect) {
            updated.addAll(selectedIds)
        } else {
            updated.removeAll(selectedIds)
        }
        updateState(
            state.copy(
                selectedIds = updated,
                selectAllState = computeToggleState(state.displayedCategories, updated),
            )
        )
    }

    fun getCategoryFilter() = CategoryFilter(
        displayedCategories = state.displayedCategories,
        selectedIds = state.selectedIds
    )

    fun getState() = state

    fun getSelectionLabel(): FilteredText {
        val ids = state.selectedIds
        if (ids.isEmpty()) {
            return FilteredText(context.getString(R.string.fw_all), true)
        }

        // The label uses the first category in allCategories order whose id is selected. If none
        // match, for example when the ids are stale, it falls back to "all".
        val selectedCategory = allCategories.find { ids.contains(it.id) } ?: return FilteredText(context.getString(R.string.fw_all), true)

        // With 3 of 5 selected, the result is "<first name> + 2". When every category is selected,
        // it shows "all" instead. Only the empty and fallback cases return true.
        return FilteredText(when {
            ids.size == 1 -> selectedCategory.category
            ids.size == allCategories.size -> context.getString(R.string.fw_all)
            else -> "${selectedCategory.category} + ${ids.size - 1}"
        }, false)
    }

    fun refresh() {
        searchBar.clearQuery()
        updateState(
            state.copy(
                displayedCategories = allCategories,
                selectAllState = computeToggleState(allCategories, state.selectedIds),
            )
        )
    }

    fun applyFilter(categoryFilter: CategoryFilter) {
        // An empty input stays empty, so the "no category" entry never appears on its own.
        allCategories = if (categoryFilter.displayedCategories.isEmpty())
            listOf()
        else
            listOf(allCategory) + categoryFilter.displayedCategories

        updateState(
            FilterState.CategoryFilterState(
                displayedCategories = allCategories,
                selectedIds = categoryFilter.selectedIds,
                searchManager = searchBar
            )
        )

        // The data source is updated after the state, so later filtered results are computed from
        // the new list.
        dataSource.updateItems(allCategories.toTaskItems())
    }
}
