/*
 * Renders a time-filter panel in which segmented buttons in the header pick the filter type and a
 * card below lists that type's options as selectable rows. All values come from
 * FilterState.TimeFilterState, and every click (apply, reset, tab, option) is passed to
 * DateFilterActions2, so the UI holds only its scroll position.
 */
package app.taskfilter

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.buttons.SingleChoiceSegmentButtons
import app.selectables.SelectableListItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.tasks.filter2.TaskFiltersCard
import app.tasks.filter2.TaskFiltersContainerUi
import app.tasks.filter3.DateFilterActions2
import app.tasks.filter3.FilterState
import net.cydalio.app.R

@Composable
fun TimeFiltersUI(
    state: FilterState.TimeFilterState,
    actionHandler: DateFilterActions2
) {
    TaskFiltersContainerUi(
        title = stringResource(R.string.fw_time_filters),
        onClickApply = actionHandler::apply,
        onClickReset = actionHandler::clear,
        modifier = Modifier.verticalScroll(rememberScrollState()),
        applyEnabled = state.enableApply,
        headerContent = {
            val tabNames = state.tasksTimeFilter.allTypes.map {
                stringResource(it.strResId)
            }

            SingleChoiceSegmentButtons(
                titles = tabNames.toImmutableList(),
                selectedIndex = state.tasksTimeFilter.type?.ordinal,
                onSelect = actionHandler::selectTab
            )
        },
        containerContent = {
            TaskFiltersCard {
                TimeFilters(
                    options = state.tasksTimeFilter.filterOptions.toImmutableList(),
                    selected = state.tasksTimeFilter.filter,
                    onSelect = actionHandler::select
                )
            }
        }
    )
}

@Composable
private fun TimeFilters(
    options: ImmutableList<TimeFilterOption>,
    selected: TimeFilterOption,
    onSelect: (TimeFilterOption) -> Unit,
) {
    options.items.forEach { filter ->
        val text = stringResource(filter.strResId)
        // Rows are matched by runtime class, not by equality, so any option whose class equals the
        // last option's class gets the extra 12dp bottom padding.
        val isLast = filter::class == options.items.last()::class
        val paddingValues = if (isLast) {
            PaddingValues(start = 16.dp, top = 12.dp, bottom = 12.dp)
        } else {
            PaddingValues(start = 16.dp, top = 12.dp)
        }
        SelectableListItem(
            title = text,
            modifier = Modifier.padding(paddingValues),
            selected = filter.javaClass == selected.javaClass,
            onClick = {
                onSelect(filter)
            }
        )
    }
}
