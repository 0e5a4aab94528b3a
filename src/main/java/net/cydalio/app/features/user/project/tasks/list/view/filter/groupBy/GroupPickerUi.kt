/*
 * Shows a scrollable group-by picker inside a filters container with a title, an apply button and
 * a reset button. The selected option comes from GroupPickerState, and each tap is passed to
 * actionHandler.onGroupByChanged. Apply calls onDismiss and reset calls onReset. The highlighted
 * row comes from state.groupBy on each recomposition, so it follows the handler's updates rather
 * than any local state.
 */
package net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.selectables.SelectableListItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.tasks.filter2.TaskFiltersContainerUi
import app.tasks.filter2.TaskFiltersCard
import net.cydalio.app.R
import app.tasks.filter3.GroupByActions
import app.tasks.filter3.FilterState.GroupPickerState

@Composable
fun GroupPickerUi(state: GroupPickerState, actionHandler: GroupByActions) {
    val title = stringResource(R.string.fw_group_by_sentence_case)
    // Value when the picker was first shown; reset is offered once the selection differs from it
    val initialGroupBy = remember { state.groupBy }
    // Apply is enabled only while the selection differs from the remembered starting value, so
    // picking another option and then the original one disables it again.
    val hasChanged = state.groupBy != initialGroupBy

    TaskFiltersContainerUi(
        title = title,
        onClickApply = actionHandler::onDismiss,
        onClickReset = actionHandler::onReset,
        modifier = Modifier.verticalScroll(rememberScrollState()),
        applyEnabled = hasChanged,
    ) { modifier ->
        TaskFiltersCard(modifier) {
            Groups(
                groups = GroupBy.getAll().toImmutableList(),
                selected = state.groupBy,
                onSelect = actionHandler::onGroupByChanged,
            )
        }
    }
}

@Composable
private fun Groups(groups: ImmutableList<GroupBy>, selected: GroupBy, onSelect: (GroupBy) -> Unit) {
    // Needs at least one group, since last() throws on an empty list.
    val lastGroup = groups.items.last()
    groups.items.forEach { group ->
        val title = stringResource(id = group.nameStringRes)
        val contentPadding =
            when (group) {
                // Only the final row gets bottom padding, which closes the card's spacing; every
                // other row has top and start padding only.
                lastGroup -> PaddingValues(start = 16.dp, top = 12.dp, bottom = 12.dp)
                else -> PaddingValues(start = 16.dp, top = 12.dp)
            }
        val isSelected = group == selected
        val divider = group != lastGroup
        // Keyed on group and onSelect so each row keeps the same click lambda across
        // recompositions until either input changes.
        val onClickHandler = remember(group, onSelect) { { onSelect(group) } }
        SelectableListItem(
            title = title,
            modifier = Modifier.padding(contentPadding),
            selected = isSelected,
            onClick = onClickHandler,
        )
    }
}
