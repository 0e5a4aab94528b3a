/*
 * Builds a scaffolded, optionally searchable and swipe-refreshable grid screen by delegating to
 * FwListComposable and supplying the grid as its list content. FwGrid takes columns, items, span,
 * item renderer and scroll state from one GridUi and passes them to VerticalGrid. It hands
 * EmptyStateAndList the search-active check, the items and the two empty-state slots. The
 * scaffold's padding flows into the grid's content padding, so items are not hidden under bars.
 */
package app.ui.compose

import adapter.AdapterItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImmutableList
import app.search.state.SearchBarController

/**
 * The span lambda is adapted only when GridUi provides one, and a null result from it becomes
 * GridItemSpan(1), a single cell. With no GridUi span, null reaches the grid and every item takes
 * one cell. The search slot is called only when FwListComposable passes a non-null controller.
 */
@Composable
fun FwGrid(
    appBar: @Composable () -> Unit,
    gridUi: GridUi,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    swipeRefresh: SwipeRefreshManager? = null,
    snackbarHost: @Composable (SnackbarHostState) -> Unit = {},
    fabOnClick: (() -> Unit)? = null,
    floatingActionButton: @Composable () -> Unit = { Fab(onClick = fabOnClick) },
    searchBar: SearchBarController? = null,
    searchContent: @Composable (SearchBarController) -> Unit = {},
    placeholder: @Composable () -> Unit = {},
    emptyState: @Composable () -> Unit = {},
    scaffoldContent: @Composable ((ScaffoldState) -> Unit) = {},
) = FwListComposable(
    appBar = appBar,
    listContent = { paddingValues: PaddingValues ->
        EmptyStateAndList(
            isSearchActive = { searchBar?.isSearchActive() == true },
            list = gridUi.list,
            searchEmptyState = placeholder,
            listEmptyState = emptyState,
            listContent = {
                VerticalGrid(
                    contentPaddings = paddingValues,
                    columns = gridUi.columns,
                    itemContent = gridUi.itemContent,
                    items = gridUi.list,
                    span = gridUi.span?.let { span -> { index, item -> span(index, item) ?: GridItemSpan(1) } },
                    state = gridUi.gridState,
                )
            },
        )
    },
    scaffoldState = scaffoldState,
    swipeRefreshManager = swipeRefresh,
    snackbarHost = snackbarHost,
    fabOnClick = fabOnClick,
    fab = floatingActionButton,
    searchController = searchBar,
    searchContent = { it?.let { controller -> searchContent(controller) } },
    scaffoldContent = scaffoldContent,
)

/**
 * Draws items in a lazy vertical grid with 8dp gaps between rows and between columns, laying out
 * only the visible cells.
 */
@Composable
fun VerticalGrid(
    contentPaddings: PaddingValues,
    columns: GridCells,
    itemContent: @Composable LazyGridItemScope.(index: Int, item: AdapterItem<*>) -> Unit,
    modifier: Modifier = Modifier,
    items: ImmutableList<AdapterItem<*>> = ImmutableList(),
    span: (LazyGridItemSpanScope.(index: Int, item: AdapterItem<*>) -> GridItemSpan)? = null,
    state: LazyGridState = rememberLazyGridState(),
) {
    // The first four arguments are positional, in the order columns, modifier, state and content
    // padding.
    LazyVerticalGrid(
        columns,
        modifier,
        state,
        contentPaddings,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items.items.let {
            // Each item's key is its id value, with a null id mapped to the empty string. Its
            // content type is its view type, so items sharing a view type can reuse one another's
            // composition.
            itemsIndexed(
                items = it,
                key = { _: Int, item: AdapterItem<*> -> item.getId().value ?: "" },
                span = span,
                contentType = { _: Int, item: AdapterItem<*> -> item.getViewType() },
                itemContent = { index: Int, item: AdapterItem<*> ->
                    itemContent(index, item)
                },
            )
        }
    }
}
