/*
 * Acts as the spec-section view for the presenter and holds the Compose-facing state of the specs
 * list. Items from showItems go into a FilterController2 whose list runs them through one
 * section-number filter; the filtered result comes back through onItemsFiltered and is stored,
 * with the current patterns, in a mutable state that the UI reads via getFilterState. The search
 * bar feeds its text into the same adapter. Selections and not-found results go to the controller
 * through a weak reference and are dropped once it is gone. A loading trace records the item count
 * when a non-empty list arrives and is cancelled in invalidate2.
 */
package app.specs.ui

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.presenter.ExtendedView
import app.search.state.SearchBarController
import app.ui.compose.SwipeRefreshManager
import app.util.TextHelper
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.regex.Pattern
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.SpecSection

class SpecsViewDelegate2(
    projectId: UUID,
    appComponent: AppComponent,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val specSectionItemInfo: ItemInfo<SpecSection>,
    private val appBarIconManager: ToolbarActions,
    private val callbackRef: WeakReference<SpecsViewDelegate>,
) : ExtendedView, FilterController.FilteredItemsListener, SpecSectionPresenter.SpecSectionView {

    private val adapter = FilterController2(createAdapter())

    private val searchBar = SearchBarController(
        appComponent.config,
        searchListenerCallback = TextBasedFilterCallback(adapter),
        searchHintRes = R.string.fw_pm_specs_search_hint
    )
    private val filterState = mutableStateOf(SpecsUiState())

    /**
     * Tagged with the tab name and project id so traces from different projects can be told apart.
     */
    private val loadingTracker = appComponent.eventTracker.startTrace("Tab_Loading_Performance")
        .putAttributes(
            "Tab_Name" to "Specs",
            "project_id" to projectId.toString()
        )

    private fun createAdapter(): FilteredAdapterList {
        val filterApplicator = FilteredAiListGenerator()
        filterApplicator.addFilter(createFilter())
        return FilteredAdapterList(filterApplicator, this)
    }

    // Matches spec sections whose section number, without whitespace, contains the search text.
    private fun createFilter(): Filter {
        return object : Filter {
            override val isEnabled: Boolean get() = true

            override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
                return if (!matchesFilter(adapterItem)) {
                    // Items that are not spec sections are left to other filters rather than
                    // rejected here.
                    Filter.Result.NOT_APPLICABLE
                } else {
                    // All current patterns are joined into one string. Example: patterns 03 and 10
                    // give 0310; section number "03 10 00" becomes "031000", which contains it, so
                    // the item matches.
                    val pattern = adapter.getPatterns().joinToString("")
                    val text = specSectionItemInfo.castItem(adapterItem).sectionNumber
                    val cleanedText = with(TextHelper) { text.removeWhitespace() }
                    // A section number that yields null after cleaning counts as no match.
                    Filter.Result.of(cleanedText?.contains(pattern) ?: false)
                }
            }
        }
    }

    private fun matchesFilter(adapterItem: AdapterItem<*>): Boolean {
        return specSectionItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    fun getSearchBar(): SearchBarController {
        return searchBar
    }

    fun getSwipeRefreshManager(): SwipeRefreshManager {
        return swipeRefreshManager
    }

    fun getFilterState(): SpecsUiState {
        return filterState.value
    }

    private fun setFilterState(filterState: SpecsUiState) {
        this.filterState.value = filterState
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        adapter.updateItems(adapterItems)
        // An empty list still clears the adapter but records no metric.
        if (adapterItems.isNotEmpty()) {
            loadingTracker.recordFinalMetric("Record_Count", adapterItems.size.toLong())
        }
    }

    override fun invalidate2() {
        super<ExtendedView>.invalidate2()
        loadingTracker.cancel()
    }

    fun updateAppBar() {
        appBarIconManager.reset()
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        filteredAdapterItemList?.let {
            val adapterItems = ImmutableList(filteredAdapterItemList)
            val filterPatterns = ImmutableList(adapter.getPatterns())
            // copy replaces the whole state object, so readers of filterState see both the new
            // list and the patterns that produced it.
            setFilterState(getFilterState().copy(list = adapterItems, filterPatterns = filterPatterns))
        }
    }

    fun openSection(specSection: SpecSection) {
        callbackRef.get()?.onSpecSelected(specSection)
    }

    override fun showSection(initialSpecSection: SpecSection) {
        openSection(initialSpecSection)
    }

    override fun showSectionNotFound() {
        // A not-found section is handed to the controller's back navigation, which shows a dialog.
        callbackRef.get()?.onNavigateBack()
    }

    data class SpecsUiState(
        val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val filterPatterns: ImmutableList<Pattern> = ImmutableList()
    )

    override fun isReady(): Boolean {
        return false
    }
}
