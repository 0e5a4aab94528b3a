/*
 * Shows a project's submittals on a Compose screen and filters them by team type, PM group,
 * watched status and search text. The overridden list-view methods hand in sorted items, watched
 * ids, the PM group and the team filter. Each stores its input and refreshes FilterController2.
 * The team-based pre-filter reads those values through lambdas, so a refresh filters against the
 * latest values. Results return through onItemsFiltered, which tallies section header counts and
 * updates the flows that uiState combines for the screen.
 */
package app.compose.submittals

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.filter.SectionHeaderItemFilter
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.cydalio.view.TeamType
import app.presenter.ExtendedView
import app.presenters.SortChangeListener
import app.presenters.SubmittalListPresenter2
import app.search.state.SearchBarController
import app.ui.compose.SwipeRefreshManager
import adapter.AdapterItem
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SortEntry
import net.cydalio.app.lib.SortSubmittalsBy
import net.cydalio.app.ui.adapters.lib.filter.TeamBasedPmFilter
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.lib.FatSubmittal

class SubmittalsPresenter(
    projectId: UUID,
    appComponent: AppComponent,
    appContext: AppContext = appComponent.appContext,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val currentUserId: Long,
    private var selectedFilterItemInfo: TeamType,
    private val appBarIconManager: ToolbarActions,
    private val callback: WeakReference<SubmittalSelectionListener>
) : ExtendedView, FilterController.FilteredItemsListener, SubmittalListPresenter2.SubmittalListView {

    /**
     * Each emission of uiState builds a new instance without passing sortSubmittalsBy or
     * sortMenuVisibility, so these always hold fresh default states of STATUS and false.
     */
    data class SubmittalsUiState(
        val sortMenuEntries: ImmutableList<SortEntry> = ImmutableList(),
        val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val filterPatterns: ImmutableList<Pattern> = ImmutableList(),
        val sortSubmittalsBy: MutableState<SortSubmittalsBy> = mutableStateOf(SortSubmittalsBy.STATUS),
        val sortMenuVisibility: MutableState<Boolean> = mutableStateOf(false),
        val toolBarSubtitle: String = ""
    )

    private var listener: SortChangeListener? = null
    private var pmGroupId: UUID? = null
    /**
     * This is built while the presenter is constructed, and buildController passes this presenter
     * as the listener for filtered results.
     */
    private val adapterController: FilterController2 = FilterController2(buildController())
    private val listState = MutableStateFlow(ImmutableList<AdapterItem<*>>())
    private val filterPatternsState = MutableStateFlow(ImmutableList<Pattern>())
    private val filterNameState = MutableStateFlow("")
    private val sortController = SortSubmittalsViewModel(appContext.context)
    private var watchedSubmittalIds = emptySet<UUID>()
    private val searchBar = SearchBarController(
        appComponent.config,
        searchListenerCallback = TextBasedFilterCallback(adapterController),
        searchHintRes = R.string.fw_pm_submittals_name_number_hint
    )

    /**
     * Every input is a StateFlow that always holds a value, so a collector gets a first state at
     * once and then a new one whenever any input changes.
     */
    val uiState = combine(
        listState,
        filterPatternsState,
        sortController.sortOptions,
        filterNameState,
    ) { list, patterns, entries, filterName ->
        SubmittalsUiState(
            list = list,
            filterPatterns = patterns,
            sortMenuEntries = entries,
            toolBarSubtitle = filterName
        )
    }

    private fun buildController(): FilteredAdapterList {
        val filteredListGenerator = FilteredAiListGenerator().apply {
            // The provider lambdas read the fields when filtering runs, not when the filter is
            // built, so later setter calls take effect after refresh.
            addPreFilter(
                TeamBasedPmFilter(
                    SubmittalListPresenter2.submittalKind,
                    watchedItemIdsProvider = { watchedSubmittalIds },
                    teamTypeItemInfoProvider = { selectedFilterItemInfo },
                    pmGroupIdProvider = { pmGroupId },
                    currentUserId
                )
            )
            // This filter runs over the whole filtered batch after the per-item pre-filter and
            // takes the PM group kind from SubmittalListPresenter2.
            setPostBatchFilter(
                SectionHeaderItemFilter(SubmittalListPresenter2.pmGroupKind)
            )
        }
        return FilteredAdapterList(filteredListGenerator, this)
    }

    /**
     * The trace starts when the presenter is built; showSortedItems records the count for each
     * non-empty list, and invalidate2 cancels the trace.
     */
    private val performanceTrace = appComponent.eventTracker.createTrace("Tab_Loading_Performance")
        .putAttributes("Tab_Name" to "Submittals", "project_id" to projectId.toString()).start()

    override fun registerSortListener(listener: SortChangeListener) {
        this.listener = listener
    }

    override fun showFilter(filterItemInfo: TeamType, filterName: String) {
        // The name becomes the toolbar subtitle through uiState; refresh re-runs filtering because
        // the pre-filter reads selectedFilterItemInfo lazily.
        filterNameState.value = filterName
        selectedFilterItemInfo = filterItemInfo
        adapterController.refresh()
    }

    override fun showSortedItems(
        adapterItems: List<AdapterItem<*>>,
        sortSubmittalsBy: SortSubmittalsBy
    ) {
        // Filtered output arrives through onItemsFiltered, and sortBy only updates the sort menu's
        // selection.
        adapterController.updateItems(adapterItems)
        sortController.sortBy(sortSubmittalsBy)

        if (adapterItems.isNotEmpty()) {
            performanceTrace.recordFinalMetric("Record_Count", adapterItems.size)
        }
    }

    override fun invalidate2() {
        super<ExtendedView>.invalidate2()
        performanceTrace.cancel()
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        if (filteredAdapterItemList != null) {
            // Counts are tallied before the list is published, so the header values are set by the
            // time the new state reaches collectors.
            filteredAdapterItemList.setItemCounts()
            listState.update { it.withItems(filteredAdapterItemList) }
            filterPatternsState.update { patterns ->
                patterns.withItems(adapterController.getPatterns())
            }
        }
    }

    // Walks the list from the end so each section header gets the number of items below it.
    private fun List<AdapterItem<*>>.setItemCounts() {
        if (isEmpty()) {
            return
        }

        // For H1, a, b, H2, c the reverse walk counts c, sets H2 to 1 and resets, then counts b
        // and a and sets H1 to 2. Items above the first header are counted but never stored.
        var count = 0
        for (i in this.indices.reversed()) {
            val item = this[i].getItem()
            if (item is SectionHeader) {
                item.tallyCount = count
                count = 0
            } else {
                count += 1
            }
        }
    }

    fun getSwipeRefreshManager() = swipeRefreshManager

    fun getListener() = listener

    fun getSearchBar() = searchBar

    fun refreshAppBar() {
        appBarIconManager.reset()
    }

    fun setSortOrder(sortSubmittalsBy: SortSubmittalsBy) {
        // The menu selection updates first; the listener is then asked to re-sort, and without a
        // registered listener nothing is re-sorted.
        sortController.sortBy(sortSubmittalsBy)
        getListener()?.onSortChanged(sortSubmittalsBy)
    }

    fun onSubmittalClicked(fatSubmittal: FatSubmittal) {
        // If the listener has been garbage collected, the click is ignored.
        callback.get()?.onSubmittalSelected(fatSubmittal.submittal)
    }

    override fun showPmGroup(pmGroupId: UUID?) {
        // A null id is stored as is and handed to the pre-filter on the next refresh.
        this.pmGroupId = pmGroupId
        adapterController.refresh()
    }

    override fun setWatchedSubmittals(watchedSubmittalIds: Set<UUID>) {
        // The set is replaced, not merged, so ids missing from the new set stop counting as
        // watched.
        this.watchedSubmittalIds = watchedSubmittalIds
        adapterController.refresh()
    }

}
