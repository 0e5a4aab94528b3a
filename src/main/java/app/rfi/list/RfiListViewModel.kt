/*
 * Turns RFI items and selection changes pushed in by a presenter into one Compose-facing UI state.
 * Items pass through a filtered list that applies a team, watched-item and PM-group pre-filter and
 * then a section-header post-filter. The filters read the selection fields through lambdas, so
 * each setter stores its value and calls refresh. Filtered results come back through
 * onItemsFiltered. From there they are published with the search patterns, create-button flag,
 * sort options and filter name as a combined uiState. User actions go to the callback, the file
 * store, or the SortOrderListener set by attachPresenter.
 */
package app.rfi.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.cydalio.view.TeamType
import app.filter.SectionHeaderItemFilter
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.listitems.SortOrderListener
import app.presenter.ExtendedView
import app.search.state.SearchBarController
import app.ui.compose.SyncViewModel
import adapter.AdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import net.cydalio.app.core.AppComponent
import net.cydalio.app.core.getAppContext
import net.cydalio.app.core.getConfig
import net.cydalio.app.core.getFileStore
import net.cydalio.app.core.getEventTracker
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SortEntry
import net.cydalio.app.lib.SortRfisBy
import net.cydalio.app.ui.adapters.lib.filter.TeamBasedPmFilter
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.PmGroup
import net.cydalio.models.lib.FatRfi
import java.util.UUID
import java.util.regex.Pattern

class RfiListViewModel(
    private val appComponent: AppComponent,
    appContext: AppContext = appComponent.getAppContext(),
    val refreshStateManager: SyncViewModel,
    private val projectId: UUID,
    private val currentUserId: Long,
    private var selectedFilterItemInfo: TeamType,
    private val appBarIconManager: ToolbarActions,
    private val callback: RfiListener
) : ExtendedView,
    FilterController.FilteredItemsListener,
    RfiListPresenter.RfiListView {
    /**
     * Stays null until attachPresenter runs, so sort changes made before then are not forwarded.
     */
    var view: SortOrderListener? = null
    private var selectedPmGroupId: UUID? = null
    /**
     * Read lazily by the pre-filter on every pass, and empty until showSelectedRfis supplies ids.
     */
    private var watchedRfiIds: Set<UUID> = emptySet()

    /**
     * Property initializers run in declaration order, so the fields the filter lambdas capture
     * already exist when createFilterController runs here.
     */
    private val filterAdapter: FilterController2 = FilterController2(createFilterController())
    private val adapterItemsState: MutableStateFlow<ImmutableList<AdapterItem<*>>> =
        MutableStateFlow(ImmutableList())
    private val showCreateButtonState: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    private val filterPatternsState = MutableStateFlow(ImmutableList<Pattern>())
    private val filterNameState = MutableStateFlow("")
    private val sortState = SortOptionsHolder(appContext.getContext())
    /**
     * The search callback is handed the same filterAdapter whose patterns onItemsFiltered later
     * publishes.
     */
    val searchController = SearchBarController(
        appComponent.getConfig(),
        searchListenerCallback = TextBasedFilterCallback(filterAdapter)
    )
    /**
     * The trace starts as soon as the view model is built. It ends with recordFinalMetric on a
     * non-empty list, or with cancel in invalidate2.
     */
    private val analyticsTracker = run {
        appComponent.getEventTracker().startTrace("Tab_Loading_Performance")
            .putAttributes("Tab_Name" to "Rfi", "project_id" to projectId.toString())
    }

    /**
     * Emits a new state whenever any of the five sources changes, once each has a value.
     * sortRfisBy and sortMenuVisibility are not passed, so every emission gets fresh defaults of
     * STATUS and false.
     */
    val uiState: Flow<RfisUiState> = combine(
        adapterItemsState,
        showCreateButtonState,
        filterPatternsState,
        sortState.getSortOptionsState(),
        filterNameState
    ) { list, shouldShowCreateButton, patterns, sortOptions, filterName ->
        RfisUiState(
            list = list,
            shouldShowCreateButton = shouldShowCreateButton,
            filterPatterns = patterns,
            sortMenuEntries = sortOptions,
            toolBarSubtitle = filterName
        )
    }

    data class RfisUiState(
        val sortMenuEntries: ImmutableList<SortEntry> = ImmutableList(),
        val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val shouldShowCreateButton: Boolean = false,
        val filterPatterns: ImmutableList<Pattern> = ImmutableList(),
        val sortRfisBy: MutableState<SortRfisBy> = mutableStateOf(SortRfisBy.STATUS),
        val sortMenuVisibility: MutableState<Boolean> = mutableStateOf(false),
        val toolBarSubtitle: String = ""
    )

    /**
     * Always reports not ready.
     */
    override fun isReady(): Boolean = false

    override fun attachPresenter(presenter: SortOrderListener) {
        view = presenter
    }

    /**
     * The provider lambdas return the fields' current values, so changing a field and calling
     * refresh is enough to re-filter without rebuilding this pipeline.
     */
    private fun createFilterController(): FilteredAdapterList {
        return FilteredAiListGenerator().run {
            addPreFilter(
                TeamBasedPmFilter(
                    itemInfo = RfiListPresenter.fatRfiType,
                    watchedItemIdsProvider = { watchedRfiIds },
                    teamTypeItemInfoProvider = { selectedFilterItemInfo },
                    pmGroupIdProvider = { selectedPmGroupId },
                    currentUserId = currentUserId,
                )
            )
            setPostBatchFilter(SectionHeaderItemFilter(RfiListPresenter.groupType))
            FilteredAdapterList(this, this@RfiListViewModel)
        }
    }

    override fun showSelectedRfis(watchedRfiIds: Set<UUID>) {
        this.watchedRfiIds = watchedRfiIds
        filterAdapter.refresh()
    }

    override fun showFilterDialog(filterItemInfo: TeamType?, filterName: String) {
        filterNameState.value = filterName
        // A null team type falls back to NoTeam, so the filter never receives null.
        this.selectedFilterItemInfo = filterItemInfo ?: TeamType.NoTeam
        filterAdapter.refresh()
    }

    override fun showAdapterItems(
        adapterItems: List<AdapterItem<*>>,
        scrollToTop: Boolean,
        sortRfisBy: SortRfisBy
    ) {
        // The filtered result does not return here; it arrives asynchronously through
        // onItemsFiltered.
        filterAdapter.updateItems(adapterItems)
        sortState.selectSortOption(sortRfisBy)
        if (adapterItems.isNotEmpty()) {
            // For example, 42 items record Record_Count as 42, while an empty list records
            // nothing.
            analyticsTracker.recordFinalMetric("Record_Count", adapterItems.size.toLong())
        }
    }

    override fun invalidate2() {
        // Runs the interface's default invalidation first, then drops the loading trace.
        super<ExtendedView>.invalidate2()
        analyticsTracker.cancel()
    }

    override fun showPmGroup(pmGroup: PmGroup?) {
        selectedPmGroupId = pmGroup?.id
        // A null group or code gives false, code "UNCAT" gives false, and any other code such as
        // "A1" gives true.
        showCreateButtonState.value = pmGroup?.code != null && pmGroup.code != "UNCAT"
        filterAdapter.refresh()
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        if (filteredAdapterItemList == null) return
        adapterItemsState.update {
            it.copy(filteredAdapterItemList)
        }
        // Patterns are read after each filter pass, so the highlighted patterns match the list
        // that was just published.
        filterPatternsState.update {
            it.copy(filterAdapter.getPatterns())
        }
    }

    fun onCreateRfi(name: String) {
        appComponent.getFileStore().onRfiCreate(projectId)
        // Passes the currently selected group id, which is null when no group is shown.
        callback.onCreatePmGroup(name, selectedPmGroupId)
    }

    fun onViewProjectClicked() {
        appComponent.getFileStore().trackProjectView(projectId)
    }

    fun onRfiClicked(fatRfi: FatRfi) {
        callback.onRfiSelected(fatRfi.rfi)
    }

    fun onSortSelected(sortRfisBy: SortRfisBy) {
        // Updates the menu selection immediately; the presenter later confirms it through
        // showAdapterItems.
        sortState.selectSortOption(sortRfisBy)
        view?.onSortOrderChanged(sortRfisBy)
    }

    fun onCloseClicked() {
        callback.onDataChanged()
    }

    fun onAppBarIconClicked() {
        appBarIconManager.reset()
    }

}
