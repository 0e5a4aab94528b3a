/*
 * FwList builds a list screen on top of FwListComposable, passing the app bar, background color,
 * scaffold state, swipe refresh, snackbar, FAB, search controller and extra scaffold content
 * straight through. It supplies only the list body itself. That body goes through
 * EmptyStateAndList, which gets a search-active check, the items and both empty-state slots. Its
 * content lambda draws the header and then the list. The scaffold's padding values reach the list
 * as its content paddings.
 */
package app.ui.compose

import adapter.AdapterItem
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.compose.helpers.ImmutableList
import app.search.state.SearchBar
import app.search.state.SearchBarController
import net.cydalio.app.R

/**
 * The scaffold state and list state default to remembered instances, so a caller passes its own
 * only to read or drive them from outside, for example to keep scroll position.
 */
@Composable
fun FwList(
    itemContent: @Composable LazyItemScope.(Int, AdapterItem<*>) -> Unit,
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    color: Color? = null,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    swipeRefreshManager: SwipeRefreshManager? = null,
    snackbarHost: @Composable (SnackbarHostState) -> Unit = { SnackbarHost(it) },
    onFabClick: (() -> Unit)? = null,
    searchBarController: SearchBarController? = null,
    searchBar: @Composable (SearchBarController) -> Unit = { SearchBar(searchManager = it) },
    footer: (@Composable () -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    items: ImmutableList<AdapterItem<*>> = ImmutableList(),
    header: @Composable () -> Unit = {},
    emptyState: @Composable () -> Unit = { EmptyList() },
    searchEmptyContent: @Composable () -> Unit = {},
    scaffoldContent: @Composable (ScaffoldState) -> Unit = {},
) {
    // The search slot calls searchBar only for a non-null controller, so with no controller no
    // search bar is drawn.
    FwListComposable(
        appBar = topBar,
        listContent = { paddingValues ->
            EmptyStateAndList(
                isSearchActive = { searchBarController != null && searchBarController.isSearchActive() },
                list = items,
                searchEmptyState = searchEmptyContent,
                listEmptyState = emptyState,
            ) {
                // The header is called before the emptiness check, so it is not gated by items
                // inside this lambda.
                header()
                // For an empty items list this guard skips VerticalList entirely, leaving only the
                // header.
                if (!items.isEmpty()) {
                    // A null footer becomes an empty lambda, so VerticalList always receives
                    // trailing content.
                    VerticalList(
                        modifier = Modifier.fillMaxSize(),
                        contentPaddings = paddingValues,
                        list = items,
                        state = listState,
                        itemContent = itemContent,
                        trailingContent = footer ?: {}
                    )
                }
            }
        },
        scaffoldContent = scaffoldContent,
        modifier = modifier,
        backgroundColor = color,
        scaffoldState = scaffoldState,
        swipeRefreshManager = swipeRefreshManager,
        snackbarHost = snackbarHost,
        fabOnClick = onFabClick,
        searchController = searchBarController,
        searchContent = { it?.let { controller -> searchBar(controller) } }
    )
}

/** Default empty state of [FwList]. */
@Composable
fun EmptyList() {
    EmptyStateTextOnly(R.string.fw_empty)
}
