/*
 * Shows the task date filter as a bottom-sheet range picker. The Material3 picker state is seeded
 * once from the current filter, Done sends the picker's selected start and end millis to
 * onDateFilterChanged, and Clear calls onReset.
 */
package datefilter

import androidx.compose.material3.DateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import app.bottomsheet.DateRangePickerBottomSheet
import app.compose.helpers.stringResource
import app.compose.ui.ActionItem
import app.locale.LocaleHelper
import app.tasks.filter3.DateFilterActions
import app.tasks.filter3.FilterState
import net.cydalio.compose.R

@Composable
fun DatePickerUI(
    state: FilterState.DatePickerState,
    actionHandler: DateFilterActions
) {
    // remember has no key, so a later state.dateFilter does not reseed the picker; the range from
    // the first composition stays until this leaves composition.
    val pickerState = remember { mutableStateOf(createPickerState(state.dateFilter.fromUtc, state.dateFilter.toUtc)) }
    DateRangePickerBottomSheet(
        dateRangePickerState = getPickerState(pickerState),
        title = stringResource(R.string.custom_date_range),
        primaryAction = ActionItem(
            label = stringResource(id = net.cydalio.app.R.string.fw_clear),
            onAction = actionHandler::onReset
        ),
        secondaryAction = ActionItem(
            label = stringResource(id = net.cydalio.app.R.string.fw_done),
            onAction = { actionHandler.onDateFilterChanged(
                DateFilter(
                    fromUtc = getPickerState(pickerState).selectedStartDateMillis,
                    toUtc = getPickerState(pickerState).selectedEndDateMillis
                )) }
        ),
        // Dismissing keeps the range the picker was opened with; only Clear resets it.
        onDismiss = { actionHandler.onDateFilterChanged(state.dateFilter) }
    )
}

private fun createPickerState(from: Long?, to: Long?): DateRangePickerState {
    // The picker is built with LocaleHelper.currentLocale and uses the given bounds as its initial
    // selection.
    return DateRangePickerState(locale = LocaleHelper.currentLocale, initialSelectedStartDateMillis = from, initialSelectedEndDateMillis = to)
}
private fun getPickerState(state: MutableState<DateRangePickerState>
): DateRangePickerState {
    return state.value
}
