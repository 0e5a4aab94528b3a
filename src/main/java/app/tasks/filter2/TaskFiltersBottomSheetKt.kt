/*
 * Renders the task filter bottom sheet by taking a screen delegate, tying its start and stop to
 * the lifecycle, and showing whichever filter panel its interactor's current state selects. The
 * date picker is drawn on its own, outside the sheet. Every other state goes into one sheet, whose
 * partial-expansion mode depends on the state and on orientation. The sheet state is also provided
 * to child panels through a composition local.
 */
package app.tasks.filter2

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleStartEffect
import app.bottomsheet.M3BottomSheet
import app.compose.helpers.isLandscapePhone
import app.category.filter.CategoryFilterUi
import app.tasks.filter3.FilterState
import app.tasks.filter4.taskTypeFilterContent
import app.taskfilter.TimeFiltersUI
import app.ui.compose.LocalBottomSheetState
import datefilter.DatePickerUI
import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupPickerUi
import net.cydalio.app.lib.ValueSupplier

@Composable
fun TasksFilterBottomSheet(
    viewDelegateProvider: ValueSupplier<TaskFilterScreen>,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Taken once on first composition, so later changes in what the provider would return are not
    // picked up by this sheet.
    val viewDelegate = remember { viewDelegateProvider.getValue() }
    // Calls onStart at every ON_START and onStop either at ON_STOP or when the composable leaves
    // composition, so start and stop calls stay paired.
    LifecycleStartEffect(Lifecycle.Event.ON_START) {
        viewDelegate.onStart()
        onStopOrDispose {
            viewDelegate.onStop()
        }
    }
    val interactor = viewDelegate.interactor
    // A null state renders nothing; reading the value during composition makes the sheet recompose
    // when the state changes.
    val viewState = remember { interactor.state }.collectViewState() ?: return
    // The date picker replaces the sheet entirely and returns early, so the sheet is never built
    // for this state.
    if (viewState is FilterState.DatePickerState) {
        DatePickerUI(viewState, interactor.datePicker)
        return
    }
    // Only the category and group pickers may rest half-open, and only off landscape phones; for
    // example, a portrait phone showing CategoryFilterState yields false here.
    val skipPartiallyExpanded = isLandscapePhone() || (viewState !is FilterState.CategoryFilterState && viewState !is FilterState.GroupPickerState)
    val density = LocalDensity.current
    // Keyed on the flag, so switching between a half-open-capable panel and a full one builds a
    // new state that starts Hidden and accepts every value change.
    val sheetState = remember(skipPartiallyExpanded) {
        SheetState(skipPartiallyExpanded, density, SheetValue.Hidden, { true }, false)
    }
    M3BottomSheet(modifier, false, sheetState, onDismiss = onDismiss) { onHide ->
        CompositionLocalProvider(value = LocalBottomSheetState provides sheetState) {
            // Loading shows an empty sheet, and the date picker branch cannot be reached because
            // that state returned earlier.
            when (viewState) {
                is FilterState.Loading -> Unit
                is FilterState.TypeFilterState -> taskTypeFilterContent(viewState, interactor.filterState)
                is FilterState.TimeFilterState -> {
                    TimeFiltersUI(viewState, interactor.dateFilter)
                }
                is FilterState.CategoryFilterState -> {
                    CategoryFilterUi(viewState, interactor.categoryFilter)
                }
                is FilterState.GroupPickerState -> GroupPickerUi(viewState, interactor.groupByFilter)
                is FilterState.DatePickerState -> Unit //done above
            }
        }
    }
}

/**
 * Reads the current snapshot value of the state.
 */
private fun State<FilterState?>.collectViewState() = this.value
