/*
 * Builds the submittals screen as a ComposeView that renders the presenter's UI state stream. Each
 * recomposition reads the list, sort entries, filter patterns and subtitle from the latest state
 * and passes them to a shared list scaffold with an app bar and empty states. A sort choice from
 * the app bar is written to local saveable state, which an effect then hands back to the
 * presenter. The same choice also scrolls the list to its first item.
 */
package app.compose.submittals

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import app.compose.submittals.SubmittalsPresenter.SubmittalsUiState
import app.ui.compose.AppBarMenu
import app.ui.compose.FwList
import app.ui.compose.SearchIcon
import app.ui.compose.SortToolBarAction
import app.ui.compose.EmptyStateTextOnly
import app.ui.compose.EmptyStateTextWithFilter
import app.ui.compose.FwSectionHeader
import kotlinx.coroutines.launch
import net.cydalio.app.R
import net.cydalio.app.lib.SortSubmittalsBy
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.FatSubmittal

/**
 * The two ItemInfo values tell submittal rows apart from section-header rows in one mixed list.
 */
class SubmittalsComposeUi(
    private val submittalsViewDelegate: SubmittalsPresenter,
    private val submittalsItemInfo: ItemInfo<FatSubmittal>,
    private val headerItemInfo: ItemInfo<SectionHeader>,
) : ViewFactory {

    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // Until the presenter's flow emits, the screen composes with a default
                // SubmittalsUiState, so the first frame can show an empty list.
                val state by submittalsViewDelegate.uiState.collectAsState(SubmittalsUiState())
                val searchBar = submittalsViewDelegate.getSearchBar()

                val filterPatterns = state.filterPatterns
                val sortMenuEntries = state.sortMenuEntries
                // The holder is taken from the state at first composition and kept across
                // recompositions. The menu callbacks then toggle its value, so a holder in a later
                // state is not read.
                val menuVisible = remember { state.sortMenuVisibility }
                // The initial sort comes from the first state, and rememberSaveable keeps the
                // chosen value across configuration changes. A newer sortSubmittalsBy in later
                // states does not replace it.
                var sortState by rememberSaveable { state.sortSubmittalsBy }

                val scope = rememberCoroutineScope()
                val listState = rememberLazyListState()

                val list = state.list

                // Keyed on sortState, this effect runs once at first composition and again on each
                // new sort, so the presenter also receives the initial or restored order.
                LaunchedEffect(sortState) {
                    submittalsViewDelegate.setSortOrder(sortState)
                }

                FwList(
                    searchBarController = searchBar,
                    swipeRefreshManager = submittalsViewDelegate.getSwipeRefreshManager(),
                    listState = listState,
                    itemContent = { index, item ->
                        if (submittalsItemInfo.isSameViewTypeAndClass(item)) {
                            // Reached only when the item matches the submittal view type and
                            // class, so the cast is guarded.
                            val submittal = submittalsItemInfo.castItem(item)
                            // A missing spec section number or submittal code is shown as an empty
                            // string rather than null.
                            SubmittalItem(
                                title = submittal.submittal.name,
                                specCode = submittal.specSectionNumber.orEmpty(),
                                metaData = submittal.submittal.submittalCode.orEmpty(),
                                status = submittal.submittal.status,
                                onClick = {
                                    submittalsViewDelegate.onSubmittalClicked(submittal)
                                }
                            )
                        } else {
                            // Any item that fails the submittal check is treated as a section
                            // header here, with no separate type check.
                            val sectionHeader = headerItemInfo.castItem(item)
                            // The header shows its text together with its tally count.
                            FwSectionHeader(
                                headerString = sectionHeader.headerString,
                                count = sectionHeader.tallyCount
                            )
                        }

                        SubmittalsDivider(index, list)
                    },
                    items = list,
                    topBar = {
                        AppBarMenu(
                            navigationAction = submittalsViewDelegate::refreshAppBar,
                            titleId = R.string.fw_submittals,
                            subtitle = state.toolBarSubtitle,
                            actions = {
                                SortToolBarAction(
                                    sortEntries = sortMenuEntries,
                                    expanded = menuVisible.value,
                                    onSortSelected = {
                                        sortState = it as SortSubmittalsBy
                                        menuVisible.value = false
                                        // Jump back to the top once the sort order changes
                                        scope.launch { listState.scrollToItem(0) }
                                    },
                                    onDismissRequest = { menuVisible.value = false },
                                    onButtonClick = { menuVisible.value = !menuVisible.value }
                                )
                                SearchIcon(searchBar::onSearchIconClicked)
                            }
                        )
                    },
                    searchEmptyContent = {
                        EmptyStateTextOnly(R.string.fw_es_no_submittals_search_mode)
                    },
                    emptyState = {
                        EmptyStateTextWithFilter(
                            textRes = R.string.fw_es_no_submittals_search_mode,
                            filterPatterns = filterPatterns
                        )
                    }
                )
            }
        }
    }
}
