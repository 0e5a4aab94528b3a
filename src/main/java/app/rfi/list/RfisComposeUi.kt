/*
 * Builds the RFI list screen as a Compose tree hosted in a classic View through
 * ViewFactory.createView. The view model's uiState flow drives what is shown: rows, toolbar
 * subtitle, sort entries, filter patterns and whether the create button appears. User actions go
 * back out as view model calls. Local Compose state holds the sort choice, whether the create
 * dialog is open, and the list scroll position.
 */
package app.rfi.list

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import app.ui.compose.AppBarMenu
import app.ui.compose.EmptyStateTextWithFilter
import app.ui.compose.FwList
import app.ui.compose.SearchIcon
import app.ui.compose.SortToolBarAction
import app.ui.compose.SwipeRefreshManager
import kotlinx.coroutines.launch
import net.cydalio.app.R
import net.cydalio.app.lib.SortRfisBy
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.FatRfi

class RfisComposeUi(
    private val rfisViewDelegate: RfiListViewModel,
    private val rfisItemInfo: ItemInfo<FatRfi>,
    private val headerItemInfo: ItemInfo<SectionHeader>,
) : ViewFactory {
    /**
     * Each row is matched against the two ItemInfo instances to choose how it is drawn, and a
     * divider follows every row whatever its type.
     */
    @Composable
    private fun rfisView(context: Context) {
        // Until the flow emits, a default RfisUiState is rendered.
        val state by rfisViewDelegate.uiState.collectAsState(RfiListViewModel.RfisUiState())
        val searchController = rfisViewDelegate.searchController
        val filterPatterns = state.filterPatterns
        val dropDownToolbar = state.sortMenuEntries
        val showSortDropDown = remember { state.sortMenuVisibility }
        val dropDownMenuState = remember { mutableStateOf(false) }
        // Survives configuration changes; writing its value restarts the LaunchedEffect below,
        // which is how a dropdown choice reaches the view model.
        var sortState = rememberSaveable { state.sortRfisBy }
        val corou = rememberCoroutineScope()
        // Shared with FwList so that picking a new sort can scroll the list back to the top.
        val astate = rememberLazyListState()
        // Hands every newly chosen sort order to the delegate
        LaunchedEffect(sortState.value) {
            rfisViewDelegate.onSortSelected(sortState.value)
        }

        // Rebuilt on each recomposition from the refresh manager's loading flag and the view
        // model's onCloseClicked callback.
        val swipeStateManager =
            SwipeRefreshManager(rfisViewDelegate.refreshStateManager.isLoading, rfisViewDelegate::onCloseClicked)
        FwList(
            itemContent = { idx, item ->
                when {
                    // Items recognised by neither ItemInfo fall to the empty else branch and draw
                    // nothing.
                    rfisItemInfo.isSameViewTypeAndClass(item) -> {
                        rfisItemInfo.castItem(item).let {
                            rfiItem(
                                title = it.rfi.name,
                                metaData = it.rfi.buildMetaData(
                                    context.getString(R.string.fw_pm_rfi_status_draft)
                                ),
                                status = it.rfi.rfiStatus,
                                dueDate = it.formattedDueDateForListView,
                                highlightDueDate = it.isOverdueForListView
                            ) {
                                rfisViewDelegate.onRfiClicked(it)
                            }
                        }
                    }
                    headerItemInfo.isSameViewTypeAndClass(item) -> {
                        headerItemInfo.castItem(item).let {
                            sectionHeader(sectionHeader = it)
                        }
                    }
                    else -> {}
                }.also {
                    // Attached with also, so it runs after either branch or the empty else, giving
                    // every index a divider call.
                    rfisDivider(idx, state.list)
                }
            },
            topBar = {
                AppBarMenu(
                    navigationAction = rfisViewDelegate::onAppBarIconClicked,
                    titleId = R.string.fw_rfis,
                    subtitle = state.toolBarSubtitle,
                    actions = {
                        SortToolBarAction(
                            dropDownToolbar,
                            showSortDropDown.value,
                            onSortSelected = { option ->
                                sortState.value = option as SortRfisBy
                                showSortDropDown.value = false
                                corou.launch {
                                    // scrollToItem suspends, hence the launch on the remembered
                                    // scope; after a re-sort the top of the new order is shown.
                                    astate.scrollToItem(0)
                                }
                            },
                            onDismissRequest = { showSortDropDown.value = false },
                            onButtonClick = { showSortDropDown.value = !showSortDropDown.value }
                        )
                        SearchIcon(searchController::openSearch)
                    }
                )
            },
            swipeRefreshManager = swipeStateManager,
            searchBarController = rfisViewDelegate.searchController,
            listState = astate,
            items = state.list,
            emptyState = {
                EmptyStateTextWithFilter(
                    textRes = R.string.fw_es_no_rfis_search_mode,
                    filterPatterns = filterPatterns
                )
            },
            scaffoldContent = {
                if (dropDownMenuState.value) {
                    // Stays composed while dropDownMenuState is true; dismissing clears the flag,
                    // and creation goes straight to onCreateRfi.
                    createRfiAlertDialog(
                        rfisViewDelegate::onCreateRfi,
                        onDismiss = { dropDownMenuState.value = false }
                    )
                }
            },
            onFabClick = if (state.shouldShowCreateButton) {
                {
                    // The view model is notified before the dialog flag is set; when
                    // shouldShowCreateButton is false, FwList receives null instead of a handler.
                    rfisViewDelegate.onViewProjectClicked()
                    dropDownMenuState.value = true
                }
            } else null
        )
    }

    /**
     * Each call returns a new ComposeView whose content captures this context for string lookups.
     */
    override fun createView(context: Context): View {
        return ComposeView(context = context)
            .apply {
                setContent {
                    rfisView(context)
                }
            }
    }
}
