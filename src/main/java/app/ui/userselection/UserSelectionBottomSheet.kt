/*
 * Shows a user picker bottom sheet backed by a UserSelectionViewModel. The selected ids start from
 * the view model's already selected users and live in a local snapshot list. Row taps toggle that
 * list, and it reaches the view model only when the sheet's accept action fires. The view model's
 * maxValues caps the selection: at the cap every row is marked locked, and adding another user
 * shows an error instead.
 */
package app.ui.userselection

import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.selectables.SelectableListItem
import app.selectables.SelectionBottomSheet
import net.cydalio.app.R

@Composable
fun UserSelectionBottomSheet(
    viewDelegateCreator: () -> UserSelectionViewModel,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onDismiss: () -> Unit = { },
) {
    // remember keeps the first view model across recompositions, so a different
    // viewDelegateCreator passed later is never called.
    val viewModel = remember { viewDelegateCreator() }
    val items = viewModel.state.items
    // Seeded only once, so recompositions keep the user's in-progress toggles instead of resetting
    // them.
    val selectedUserIds =
        remember { viewModel.getAlreadySelectedUserIds().toMutableStateList() }

    // entityIds is rebuilt on each recomposition from the loaded items' user ids, in item order.
    SelectionBottomSheet(
        title = stringResource(R.string.fw_users),
        noItemsString = stringResource(R.string.fw_no_users),
        isTask = viewModel.state.isTask,
        searchbarController = viewModel.searchBarState,
        showLoadingSpinner = viewModel.state.showLoadingSpinner,
        onAcceptSelections = { viewModel.applySelection(selectedUserIds) },
        items = items,
        viewModel = viewModel,
        modifier = modifier,
        maxSelections = viewModel.maxValues,
        state = state,
        selectedIds = selectedUserIds,
        entityIds = items.getItems()
            .map { it.fatProjectUser.user.id }
            .toImmutableList(),
        onDismiss = onDismiss,
        rowContents = {idx, userViewModel ->
            val user = userViewModel.fatProjectUser.user
            val selected = selectedUserIds.contains(user.id)
            SelectableListItem(
                title = user.nameEmailCompany,
                onRowTap = {
                    // Tapping toggles the user; adding past the limit shows an error instead.
                    when(selected) {
                        true -> selectedUserIds.remove(user.id)
                        // Example: with maxValues 3 and two users selected, a tap on an unselected
                        // row adds the user and makes the size 3. Every row then shows as locked,
                        // and further taps on unselected rows call showMaxSelectedError, while
                        // deselecting still works.
                        false -> when(selectedUserIds.size < viewModel.maxValues) {
                            true -> selectedUserIds.add(user.id)
                            else -> viewModel.showMaxSelectedError()
                           }
                        }
                        },
                isLocked = selectedUserIds.size == viewModel.maxValues,
                subtitle = user.email,
                isSelected = selected
            )
        }
    )
}
