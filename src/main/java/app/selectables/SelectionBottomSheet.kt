/*
 * Shows a generic selection list in a modal bottom sheet. One Box stacks a header column (optional
 * title and search bar), a lazy list of rows drawn by the caller, an optional select-all row, a
 * bottom Done or Clear button and a snackbar. The header's measured height is kept in state and
 * used as the list's top padding, so the list starts below the header while the header stays
 * fixed. Search focus changes update local state, which hides the title and button on a landscape
 * phone, and are also passed back to M3BottomSheet. A button press runs onButtonClick, then hides
 * the sheet, and calls onDismiss only once the sheet is no longer visible.
 */
package app.selectables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.bottomsheet.M3BottomSheet
import app.compose.helpers.Dimens
import app.compose.helpers.ImmutableList
import app.compose.helpers.doIf
import app.compose.helpers.isLandscapePhone
import app.compose.helpers.stringResource
import app.compose.ui.LifecycleStartListener
import app.compose.ui.SnackbarUiState
import app.form3.SearchSheetBar
import app.search.state.SearchBarController
import app.ui.components.FwHorizontalDivider
import app.ui.text.listEmptyStateText
import kotlinx.coroutines.launch
import net.cydalio.app.R

/**
 * ID is the key type shared by selectedItems and selectedValues, and MODEL is the row type handed
 * to itemContent. With the default selectedCount of 1, the select-all row can appear only when
 * allValues holds exactly one value.
 */
@Composable
fun <ID : Any, MODEL> SelectionBottomSheet(
    title: String,
    emptyText: String,
    showList: Boolean,
    searchManager: SearchBarController,
    snackbarUiState: SnackbarUiState,
    onButtonClick: () -> Unit,
    allValues: ImmutableList<MODEL>,
    lifecycleSetter: LifecycleStartListener,
    modifier: Modifier = Modifier,
    selectedCount: Int = 1,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    selectedItems: SnapshotStateList<ID>? = null,
    selectedValues: ImmutableList<ID>? = null,
    showClearButton: Boolean = false,
    showDoneButton: Boolean = true,
    onDismiss: () -> Unit = {},
    itemContent: @Composable (LazyItemScope.(index: Int, value: MODEL) -> Unit),
) {
    val density = LocalDensity.current
    // Starts at 0.dp, so the first frame draws the list with no top inset. After the header is
    // laid out, this value is set and the list is padded on the next recomposition.
    val listHeader = remember { mutableStateOf(0.dp) }
    // The select-all row is shown only outside of a search, when the count reaches the number of values and there are values
    val listExpanded = !searchManager.isSearchActive() && selectedCount >= allValues.size() && allValues.isNotEmpty()
    // Set to true only while the search field has focus on a landscape phone. While true, the
    // title and button are hidden and the list loses its bottom inset.
    val searchFieldExpanded = remember { mutableStateOf(false) }
    val landscapePhone = isLandscapePhone()
    val coroutine = rememberCoroutineScope()
    // The hide runs in the composition's coroutine scope. invokeOnCompletion also fires if that
    // coroutine is cancelled, so the visibility check keeps onDismiss from being called while the
    // sheet is still showing.
    val dismissSheet = {
        coroutine.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                onDismiss()
            }
        }
    }

    M3BottomSheet(
        modifier,
        false,
        sheetState,
        lifecycleSetter,
        onDismiss = onDismiss,
    ) { onSearchFieldFocused ->
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The header's pixel height is converted to dp using the current density. For example,
            // 168 px at density 2.0 becomes 84 dp, which becomes the list's top padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .align(Alignment.TopCenter)
                    .onGloballyPositioned {
                        listHeader.value = with(density) {
                            it.size.height.toDp()
                        }
                    }
            ) {
                // Dropping the title shrinks the header. onGloballyPositioned then reports a
                // smaller height, and the list moves up to fill the space.
                if (!searchFieldExpanded.value) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                    )
                }
                // Every focus change is forwarded to the sheet through onSearchFieldFocused, but
                // only a landscape phone switches into the expanded search layout.
                SearchSheetBar(
                    searchManager = searchManager,
                    onFocusChange = {
                        searchFieldExpanded.value = it && landscapePhone
                        onSearchFieldFocused(it)
                    }
                )
                // The separator is inside the measured column, so its 16.dp counts toward the
                // list's top padding.
                Separator(16.dp)
            }
            // When showList is false, neither the rows nor the empty-state text are drawn, but the
            // button and snackbar still show.
            if (showList) {
                // The 72.dp bottom inset keeps the last rows from sitting under the bottom button.
                // It drops to zero whenever that button is not drawn.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            top = listHeader.value,
                            bottom = if (!showDoneButton || searchFieldExpanded.value) 0.dp else 72.dp,
                        )
                        .padding(horizontal = 16.dp)
                ) {
                    if (listExpanded) {
                        // The select-all row needs both the mutable selection and the full set of
                        // selectable IDs. If either is null, it is left out even when listExpanded
                        // is true.
                        if (selectedItems != null && selectedValues != null) {
                            item {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(
                                            RoundedCornerShape(
                                                topEnd = Dimens.tinySpacing,
                                                topStart = Dimens.tinySpacing,
                                            ),
                                        )
                                        .background(MaterialTheme.colorScheme.surface)
                                ) {
                                    // selectedItems is passed as a SnapshotStateList, so changes
                                    // made through it are seen by every composable that reads the
                                    // same list.
                                    MultiSelectToggle(
                                        currentlySelectedValues = selectedItems,
                                        allValues = selectedValues
                                    )
                                    FwHorizontalDivider()
                                }
                            }
                        }
                    }
                    if (allValues.isNotEmpty()) {
                        // The first row takes the rounded top corners only when no select-all row
                        // is above it, and the last row takes the rounded bottom corners. Example
                        // with 3 values and no select-all row: index 0 is rounded at the top,
                        // index 2 at the bottom, and index 1 not at all. A single value gets both.
                        itemsIndexed(allValues.items) { index, value ->
                            val isFirstItem = index == 0 && !listExpanded
                            val isLastItem = index == allValues.items.lastIndex
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .doIf(
                                        isFirstItem,
                                        modifier = {
                                            clip(
                                                RoundedCornerShape(
                                                    topEnd = Dimens.tinySpacing,
                                                    topStart = Dimens.tinySpacing,
                                                ),
                                            )
                                        },
                                    )
                                    .doIf(
                                        isLastItem,
                                        modifier = {
                                            clip(
                                                RoundedCornerShape(
                                                    bottomEnd = Dimens.tinySpacing,
                                                    bottomStart = Dimens.tinySpacing,
                                                ),
                                            )
                                        },
                                    )
                                    .background(MaterialTheme.colorScheme.surface)
                            ) {
                                itemContent(index, value)
                                // Dividers go between rows and never after the last one. The start
                                // inset is 16.dp when the Clear button is used and 48.dp
                                // otherwise.
                                if (index != allValues.items.lastIndex) {
                                    FwHorizontalDivider(
                                        modifier = Modifier
                                            .padding(
                                                start = if (showClearButton) 16.dp else 48.dp,
                                            )
                                    )
                                }
                            }
                        }
                    } else {
                        // An empty result during a search shows a fixed resource string. Otherwise
                        // the caller's emptyText is shown.
                        item {
                            listEmptyStateText(
                                text = if (searchManager.isSearchActive()) {
                                    stringResource(id = R.string.fw_user_assignee_empty_state)
                                } else {
                                    emptyText
                                }
                            )
                        }
                    }
                }
            }
            // The button is hidden while the search field is expanded, matching the zero bottom
            // inset on the list.
            if (showDoneButton && !searchFieldExpanded.value) {
                // onButtonClick runs before dismissSheet, so the caller's action starts before the
                // hide animation and before onDismiss.
                Button(
                    onClick = {
                        onButtonClick()
                        dismissSheet()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
                    shape = RoundedCornerShape(Dimens.tinySpacing),
                    colors = if (showClearButton) {
                        ButtonDefaults.outlinedButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.primary,
                        )
                    } else {
                        ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary,
                        )
                    },
                    border = ButtonDefaults.outlinedButtonBorder().takeIf { showClearButton },
                ) {
                    Text(
                        text = if (showClearButton) stringResource((R.string.fw_clear)) else stringResource((R.string.fw_done)),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // The snackbar is drawn last in the Box, so it sits above the list and the button. Its
            // 64.dp bottom offset places it above the button area.
            showSnackBar(
                snackbarUiState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 8.dp, end = 8.dp, bottom = 64.dp)
            )
        }
    }
}
