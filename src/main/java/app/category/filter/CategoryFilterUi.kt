package app.category.filter

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import app.compose.helpers.stringResource
import app.search.state.SearchBar
import app.selectables.SelectableListItem
import app.tasks.filter2.TaskFiltersCard
import app.tasks.filter2.TaskFiltersContainerUi
import app.tasks.filter3.FilterState
import net.cydalio.app.R

/** The task filter sheet's category (team) page: a search bar, "all" and one checked row per category. */
@Composable
fun CategoryFilterUi(state: FilterState.CategoryFilterState, actionHandler: CategoryFilterPresenter) {
    TaskFiltersContainerUi(
        title = stringResource(R.string.fw_categories),
        onClickApply = actionHandler::onDelete,
        onClickReset = actionHandler::onSelectAll,
        modifier = Modifier.verticalScroll(rememberScrollState()),
        headerContent = { SearchBar(state.searchManager, showOverlay = false) },
    ) { modifier ->
        TaskFiltersCard(modifier) {
            SelectableListItem(
                title = stringResource(R.string.fw_all),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp),
                checked = state.selectAllState == ToggleableState.On,
                onClick = actionHandler::onDeselectAll,
            )
            state.displayedCategories.forEach { category ->
                SelectableListItem(
                    title = category.category,
                    modifier = Modifier.padding(start = 16.dp, top = 12.dp),
                    checked = category.id in state.selectedIds,
                    onClick = { actionHandler.onItemSelected(category) },
                )
            }
        }
    }
}
