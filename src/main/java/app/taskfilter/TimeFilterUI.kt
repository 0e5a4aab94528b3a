package app.taskfilter

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.buttons.SingleChoiceSegmentButtons
import app.checkedlist.SelectableListItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.tasks.filter2.taskFiltersCard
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
        apply = actionHandler::onApplyTimeFilter,
        clear = actionHandler::onClickReset,
        modifier = Modifier.verticalScroll(rememberScrollState()),
        enableApply = state.enableApply,
        tabsRow = {
            val tabNames = state.tasksTimeFilter.allTypes.map {
                stringResource(it.strResId)
            }

            SingleChoiceSegmentButtons(
                items = tabNames.toImmutableList(),
                selectedIndex = state.tasksTimeFilter.type?.ordinal,
                onSelect = actionHandler::onSelectTimeTypeIndex
            )
        },
        filtersColumn = {
            taskFiltersCard {
                TimeFilters(
                    options = state.tasksTimeFilter.filterOptions.toImmutableList(),
                    selected = state.tasksTimeFilter.filter,
                    onSelect = actionHandler::onSelectTimeFilter
                )
            }
        }
    )
}

@Composable
private fun TimeFilters(
    options: ImmutableList<TimeFilter>,
    selected: TimeFilter,
    onSelect: (TimeFilter) -> Unit,
) {
    // Options are matched by runtime class, not equality, so any two instances of the same
    // TimeFilter subclass count as one option when marking the selection and the last entry.
    options.forEach { filter ->
        val text = stringResource(filter.strResId)
        // The last option gets bottom padding and is shown disabled
        val isLast = filter::class == options.last()::class
        // Only the last item gets bottom padding, which closes off the list inside the card.
        val paddingValues = if (isLast) {
            PaddingValues(start = 16.dp, top = 12.dp, bottom = 12.dp)
        } else {
            PaddingValues(start = 16.dp, top = 12.dp)
        }
        SelectableListItem(
            text = text,
            paddingValues = paddingValues,
            selected = filter.javaClass == selected.javaClass,
            enabled = filter::class != options.last()::class,
            onClick = {
                onSelect(filter)
            }
        )
    }
}
