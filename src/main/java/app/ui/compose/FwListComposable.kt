/*
 * Builds Compose list screens. FwListComposable wraps everything in a themed Scaffold and passes
 * the scaffold padding to ListWithSearchContent. That function either layers an app bar or search
 * bar over the list, or stacks a search header above it. The list always sits in
 * BoxOrSwipeRefresh, which adds pull-to-refresh only when a SwipeRefreshManager is supplied.
 * EmptyStateAndList draws caller content and then an empty-state overlay chosen by search status.
 * The two VerticalList overloads render an ImmutableList in a LazyColumn, taking item keys and
 * content types either from AdapterItem or from caller functions.
 */
package app.ui.compose

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImmutableList
import app.search.state.SearchBarController
import net.cydalio.app.ui.compose.search.SearchBarState
import app.search.state.SearchUiState
import app.search.state.SearchBar
import adapter.AdapterItem
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.accompanist.themeadapter.material.MdcTheme

@Composable
fun BoxOrSwipeRefresh(
    manager: SwipeRefreshManager?,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // A null manager gives a plain full-size Box with no refresh gesture. Otherwise SwipeRefresh
    // is driven by the manager's isRefreshing flow, which reads false until its first emission,
    // and each pull calls manager.onRefresh().
    when (manager) {
        null -> Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
        else -> {
            val refresh by manager.isRefreshing.collectAsState(false)
            // The collected flag is fed into the remembered state on every recomposition, so the
            // indicator follows the flow rather than only its first value.
            val refreshState = rememberSwipeRefreshState(refresh)
            SwipeRefresh(
                state = refreshState,
                onRefresh = { manager.onRefresh() },
                modifier = modifier.fillMaxSize(),
                indicator = { state, trigger ->
                    SwipeRefreshIndicator(state = state, refreshTriggerDistance = trigger)
                },
                content = content
            )
        }
    }
}

/**
 * In the header-less layout the list is moved down by this amount so the bar drawn over it does
 * not hide the first rows. Bottom padding of the same size keeps the list's bottom edge at the
 * container's bottom.
 */
private val ListTopOffset = 56.dp

@Composable
fun EmptyStateAndList(
    isSearchActive: () -> Boolean,
    list: ImmutableList<out AdapterItem<*>>,
    searchEmptyState: @Composable () -> Unit,
    listEmptyState: @Composable () -> Unit,
    listContent: @Composable () -> Unit
) {
    // The list is composed first, so anything the empty-state logic emits afterwards draws on top
    // of it.
    listContent()
    EmptyStateIfNeeded(
        isSearchActive = isSearchActive,
        list = list,
        searchEmptyState = searchEmptyState,
        listEmptyState = listEmptyState
    )
}

@Composable
private fun EmptyStateIfNeeded(
    isSearchActive: () -> Boolean,
    list: ImmutableList<out AdapterItem<*>>,
    searchEmptyState: @Composable () -> Unit,
    listEmptyState: @Composable () -> Unit
) {
    // Remembered once per call site, so the target can change across recompositions and
    // AnimatedEmptyState can transition between values. It starts hidden.
    val emptyState = remember {
        MutableTransitionState(false)
    }

    when {
        // An active search with no results shows the search empty state at once and forces the
        // list empty state off. Otherwise the list empty state targets "items are empty". For
        // example, search inactive with 0 items targets true, and search active with 3 items
        // targets false with no search empty state.
        isSearchActive() && list.items.isEmpty() -> {
            emptyState.targetState = false
            searchEmptyState()
        }

        else -> emptyState.targetState = list.items.isEmpty()
    }

    AnimatedEmptyState(shouldShowEmptyState = emptyState, emptyState = listEmptyState)
}

@Composable
fun FwListComposable(
    appBar: @Composable () -> Unit,
    listContent: @Composable (PaddingValues) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color? = null,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    swipeRefreshManager: SwipeRefreshManager? = null,
    snackbarHost: @Composable (snackbarHostState: SnackbarHostState) -> Unit =
        { _ -> },
    fabOnClick: (() -> Unit)? = null,
    fab: @Composable () -> Unit = { Fab(onClick = fabOnClick) },
    searchController: SearchBarController? = null,
    searchContent: @Composable (SearchBarController?) -> Unit =
        { it?.let { SearchBar(searchManager = it) } },
    searchHeader: (@Composable () -> Unit)? = null,
    scaffoldContent: @Composable (ScaffoldState) -> Unit = {}
) {
    // scaffoldContent is called after the Scaffold inside the same theme and gets the same
    // scaffoldState, so it can, for example, drive snackbars.
    MdcTheme(setTextColors = true) {
        Scaffold(
            modifier = modifier,
            scaffoldState = scaffoldState,
            snackbarHost = snackbarHost,
            floatingActionButton = fab,
            backgroundColor = backgroundColor ?: MaterialTheme.colors.background
        ) { values ->
            ListWithSearchContent(
                closedContent = appBar,
                searchContent = searchContent,
                swipeRefreshManager = swipeRefreshManager,
                // With a FAB, extra bottom space keeps the last items reachable
                values = if (fabOnClick != null) {
                    // The check is on fabOnClick, not on fab, so a custom fab with a null
                    // fabOnClick gets no extra space. In this branch the start, top and end
                    // padding are dropped, and the bottom becomes the scaffold bottom plus 88dp; a
                    // scaffold bottom of 0dp yields 88dp.
                    PaddingValues(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = values.calculateBottomPadding() + 88.dp
                    )
                } else {
                    values
                },
                searchHeader = searchHeader,
                searchController = searchController,
                listContent = listContent
            )
        }
        scaffoldContent(scaffoldState)
    }
}

@Composable
private fun ListWithSearchContent(
    closedContent: @Composable () -> Unit,
    searchContent: @Composable (SearchBarController?) -> Unit,
    swipeRefreshManager: SwipeRefreshManager?,
    values: PaddingValues,
    modifier: Modifier = Modifier,
    searchHeader: (@Composable () -> Unit)? = null,
    searchController: SearchBarController? = null,
    listContent: @Composable (PaddingValues) -> Unit
) {
    val state = searchController?.state?.collectAsState()?.value
    // With key = null, rememberSaveable derives its key from the composition position. The
    // returned value is not used; the call exists only for the save and restore through the saver.
    if (state != null && searchController != null) {
        // Keeps the search state across saves and hands it back to the controller on restore
        rememberSaveable(
            key = null,
            saver = SearchUiState.saver(state, searchController::restoreState),
            init = ::SearchUiState
        )
    }
    // Without a header the bar is layered over an offset list in a Box. With a header, a Column
    // places the header above an un-offset list, and neither closedContent nor searchContent is
    // drawn.
    when (searchHeader) {
        null -> {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                BoxOrSwipeRefresh(
                    manager = swipeRefreshManager,
                    modifier = Modifier
                        .absoluteOffset(y = ListTopOffset)
                        .padding(bottom = ListTopOffset)
                ) {
                    listContent(values)
                }
                // Composed after the list so the bar draws above it. No controller, or a Closed
                // state, shows closedContent. Open and OpenNoFocus show the search bar. Any other
                // state leaves the bar slot empty.
                when (state) {
                    null -> closedContent()
                    else -> when (state.searchBarState) {
                        SearchBarState.Closed -> closedContent()

                        SearchBarState.OpenNoFocus,
                        SearchBarState.Open -> searchContent(searchController)

                        else -> {}
                    }
                }
            }
        }
        else -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                searchHeader()
                BoxOrSwipeRefresh(
                    manager = swipeRefreshManager,
                    modifier = Modifier
                ) {
                    listContent(values)
                }
            }
        }
    }
}

/**
 * Item keys join the string form of getItemClass() and getId().value with a hyphen. Because lazy
 * lists require unique keys, no two items may share both class and id. The content type is the
 * item class, so rows of one class reuse each other's compositions.
 */
@Composable
fun VerticalList(
    itemContent: @Composable LazyItemScope.(Int, item: AdapterItem<out Any>) -> Unit,
    contentPaddings: PaddingValues,
    modifier: Modifier = Modifier,
    list: ImmutableList<out AdapterItem<out Any>> = ImmutableList(),
    state: LazyListState = rememberLazyListState(),
    footerContent: @Composable () -> Unit = {}
) {
    // Both overloads use the same test tag, so a screen holding both cannot tell them apart by
    // tag.
    LazyColumn(
        modifier = modifier.testTag("fwVerticalList"),
        state = state,
        contentPadding = contentPaddings,
    ) {
        items(
            count = list.items.size,
            contentType = { index -> list.items[index].getItemClass() },
            key = { index ->
                "${list.items[index].getItemClass()}-${list.items[index].getId().value}"
            },
            itemContent = { index -> itemContent(index, list.items[index]) }
        )
        // The footer is always the last lazy item, even when the list is empty.
        item { footerContent() }
    }
}

/**
 * A null keyFn means no item keys are given, so the lazy list tracks rows by position. The default
 * contentTypeFn returns null for every row.
 */
@Composable
fun <T> VerticalList(
    itemContent: @Composable LazyItemScope.(Int, item: T) -> Unit,
    contentPaddings: PaddingValues,
    modifier: Modifier = Modifier,
    keyFn: ((Int, T) -> Any)? = null,
    contentTypeFn: (Int, T) -> Any? = { _, _ -> null },
    list: ImmutableList<out T> = ImmutableList(),
    state: LazyListState = rememberLazyListState(),
    leadingContent: @Composable () -> Unit = {},
    trailingContent: @Composable () -> Unit = {},
    userScrollEnabled: Boolean = true
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("fwVerticalList"),
        state = state,
        contentPadding = contentPaddings,
        userScrollEnabled = userScrollEnabled
    ) {
        // The leading and trailing items are always present, so the LazyColumn holds list size
        // plus 2 entries. itemContent still receives indices into list.items, not lazy-list
        // positions.
        item { leadingContent() }
        items(
            count = list.items.size,
            contentType = { index -> contentTypeFn(index, list.items[index]) },
            key = keyFn?.let { fn -> { index: Int -> fn(index, list.items[index]) } },
            itemContent = { index -> itemContent(index, list.items[index]) }
        )
        item { trailingContent() }
    }
}
