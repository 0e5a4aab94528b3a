/*
 * Holds the rendered state of the People tab and acts as the presenter's view. Items pushed
 * through showAdapterItems go into a FilteredAdapterList, which applies the current filter and an
 * empty-state filter after each batch. The list then calls back onItemsFiltered, where the result
 * and patterns built from the search text are copied into uiState. A performance trace tagged with
 * the tab name and project id counts records and is cancelled in invalidate2.
 */
package app.projectusers

import adapter.AdapterItem
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.filter.EmptyStateItemFilter
import app.filter.compilePatterns
import app.filter.list.FilterController
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.compose.helpers.ImmutableList
import image.ImageFetcher
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.lib.search.SearchQueryListener
import app.perf.PerfTraceRegistry
import app.presenter.ExtendedView
import app.ui.compose.SwipeRefreshManager
import app.search.state.SearchBarController
import app.search.state.SearchUiState
import java.util.UUID

/**
 * Model behind the project users compose UI.
 */
class ProjectUsersModel(
  projectId: UUID,
  perfTraceManager: PerfTraceRegistry,
  fwSchedulers: RxSchedulers,
  searchListenerCallback: SearchQueryListener.SearchCallback,
  val imageFetcher: ImageFetcher,
  val swipeRefreshManager: SwipeRefreshManager
) : ExtendedView, ProjectUsersView, FilterController.FilteredItemsListener {

  /**
   * Used for observing for any change in filtered items
   */
  private val userAdapter: FilteredAdapterList = FilteredAdapterList(
    filteredAiListGenerator = FilteredAiListGenerator().apply {
      // Empty-state filter applied after each batch.
      setPostBatchFilter(
        EmptyStateItemFilter(
          emptyStateItemInfo = ProjectUsersPresenter.inviteItemType,
          sectionHeaderItemInfo = ProjectUsersPresenter.sectionHeaderType
        )
      )
    },
    callback = this
  )

  /**
   * Its state is read on every filtering pass to build highlight patterns, so the list and the
   * search text are kept in step.
   */
  val searchController = SearchBarController(
    fwSchedulers = fwSchedulers,
    searchListenerCallback = searchListenerCallback
  )

  /**
   * holds ui state which will be shown to the user
   */
  var uiState by mutableStateOf(ProjectUsersUiState())
    /**
     * Only this model writes uiState. Because it is Compose state, each copy assigned here is seen
     * by the UI that reads it.
     */
    private set

  private val perfTrace = perfTraceManager.createTrace("Tab_Loading_Performance")
    .putAttributes(
      Pair("Tab_Name", "People"),
      Pair("project_id", projectId.toString())
    )

  override fun showInvitesSentCount(noOfInvitesSent: Int) {
    uiState = uiState.copy(invitationsCount = noOfInvitesSent)
  }

  override fun invalidate2() {
    super<ExtendedView>.invalidate2()
    perfTrace.cancel()
  }

  override fun showAdapterItems(adapterItems: List<AdapterItem<*>>) {
    userAdapter.applyAdapterItems(adapterItems)
    // Empty lists, such as the one sent when a load starts, add nothing to Record_Count; a list of
    // 7 items adds 7.
    if (adapterItems.isNotEmpty()) perfTrace.incrementMetric("Record_Count", adapterItems.size.toLong())
  }

  override fun applyFilter(filter: Filter) {
    // Replaces any earlier filter, so a new id set from search supersedes the previous one rather
    // than narrowing it further.
    userAdapter.setFilters(listOf(filter))
  }

  override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
    // The cast assumes the search bar state is a SearchUiState; any other state type would throw
    // ClassCastException here.
    val searchText = (searchController.state.value as SearchUiState).textFieldValue.text
    val immutableList = ImmutableList(filteredAdapterItemList)

    // Items and patterns are set in a single copy, so the UI never sees new items paired with
    // patterns from an older search text.
    uiState = uiState.copy(
      adapterItems = immutableList,
      searchFilterPatterns = ImmutableList(compilePatterns(listOf(searchText), true))
    )
  }
}
