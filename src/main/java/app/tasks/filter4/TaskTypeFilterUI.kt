/*
 * Builds the task-type filter screen in Compose from a FilterState.TypeFilterState and sends user
 * input to a FilterActions handler. taskTypeFilterContent wraps everything in
 * TaskFiltersContainerUi, with a segmented type selector in the header and a card of three summary
 * rows below it, while apply and reset go straight to the handler. Every value is read from the
 * passed state on each recomposition; nothing is stored here.
 */
package app.tasks.filter4

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.checkedlist.SimpleListItem
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.tasks.filter2.TaskFiltersContainerUi
import app.tasks.filter2.TaskFiltersCard
import app.tasks.filter3.FilterActions
import app.tasks.filter3.FilterState
import app.ui.buttons.SingleChoiceSegmentButtons
import net.cydalio.app.R

/**
 * Draws the group-by, category and time rows in that order; each row shows the value of its
 * matching filtered text, takes its colour from that text's isDefault flag and calls its own
 * lambda on click.
 */
@Composable
private fun renderFilters(
    state: FilterState.TypeFilterState,
    onGroupByClick: () -> Unit,
    onTimeFilterClick: () -> Unit,
    onCategoryClick: () -> Unit
) {
    state.typeFilter.groupByFilteredText.let {
        SimpleListItem(
            title = stringResource(id = R.string.fw_group_by_sentence_case),
            subtitle = it.value,
            onClick = onGroupByClick,
            subtitleContentColor = subtitleColor(isDefault = it.isDefault),
            padding = PaddingValues(start = 16.dp, top = 12.dp)
        )
    }

    // Only this row sets subtitleMaxLines, so the category text can wrap to four lines.
    state.typeFilter.categoryFilteredText.let {
        SimpleListItem(
            title = stringResource(id = R.string.fw_category),
            subtitle = it.value,
            onClick = onCategoryClick,
            subtitleMaxLines = 4,
            subtitleContentColor = subtitleColor(isDefault = it.isDefault),
            padding = PaddingValues(start = 16.dp, top = 12.dp)
        )
    }

    // As the last row in the card, it adds bottom padding and leaves out the divider.
    state.typeFilter.timeFilteredText.let {
        SimpleListItem(
            title = stringResource(id = R.string.fw_time_filters),
            subtitle = it.value,
            onClick = onTimeFilterClick,
            subtitleContentColor = subtitleColor(isDefault = it.isDefault),
            padding = PaddingValues(start = 16.dp, top = 12.dp, bottom = 12.dp),
            showDivider = false
        )
    }
}

/**
 * A default value gets the muted onSurfaceVariant colour and any other value gets primary, so
 * filters that differ from the default stand out.
 */
@Composable
private fun subtitleColor(isDefault: Boolean) = if (isDefault) {
    MaterialTheme.colorScheme.onSurfaceVariant
} else {
    MaterialTheme.colorScheme.primary
}

/**
 * indexOf returns -1 when the current type is not in taskTypes; takeIf turns that into null, so
 * the segment buttons receive null rather than -1.
 */
@Composable
fun taskTypeFilterContent(
    state: FilterState.TypeFilterState,
    actionHandler: FilterActions
) {
    // The selected segment is the position of the selected type in state.taskTypes, which may
    // leave out WatchedTasks. The apply label is rebuilt from filteredTasksCount on each
    // recomposition.
    TaskFiltersContainerUi(
        title = stringResource(id = R.string.fw_task_filters),
        onClickApply = actionHandler::apply,
        onClickReset = actionHandler::reset,
        modifier = Modifier.verticalScroll(rememberScrollState()),
        showBack = false,
        resetText = stringResource(id = net.cydalio.compose.R.string.reset_all),
        applyText = stringResource(id = R.string.fw_show_count, state.filteredTasksCount),
        headerContent = {
            val items = state.taskTypes.map { stringResource(id = it.shortStrResId) }.toImmutableList()

            SingleChoiceSegmentButtons(
                titles = items,
                selectedIndex = state.taskTypes.indexOf(state.typeFilter.taskType).takeIf { it >= 0 },
                onSelect = actionHandler::selectTab
            )
        },
        containerContent = {
            TaskFiltersCard(
                content = {
                    renderFilters(
                        state = state,
                        onGroupByClick = actionHandler::cancel,
                        onTimeFilterClick = actionHandler::show,
                        onCategoryClick = actionHandler::dismiss
                    )
                }
            )
        }
    )
}
