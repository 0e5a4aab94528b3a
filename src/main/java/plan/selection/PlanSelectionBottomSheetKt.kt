/*
 * Shows a bottom sheet where the user picks up to maxValues plans, with search and a snackbar
 * driven by a PlanSelectionDelegate. The delegate is built once from viewDelegateCreator and owns
 * the plan list and messages. The composable keeps the working selection in its own state list,
 * seeded from the delegate's already-selected ids. Row clicks edit that list, and the confirm
 * button hands it back to the delegate, which works out what to link and unlink.
 */
package plan.selection

import androidx.compose.material3.ExperimentalMaterial3Api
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
import net.cydalio.models.lib.Plan
import java.util.UUID

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanSelectionBottomSheet(
    viewDelegateCreator: () -> PlanSelectionDelegate,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onDismiss: () -> Unit = {},
) {
    // remember keeps one delegate for the life of this composition, so a different creator passed
    // on recomposition is ignored.
    val localViewDelegate = remember { viewDelegateCreator() }
    val planState = localViewDelegate.State
    // A snapshot state list, so the contains and size reads in each row recompose the rows when a
    // plan is toggled.
    val localPlansSelection = remember { localViewDelegate.alreadySelectedPlanIds.toMutableStateList() }

    SelectionBottomSheet<UUID, Plan>(
        title = stringResource(R.string.fw_plans),
        emptyText = stringResource(R.string.fw_no_plans_for_project),
        showList = planState.initialLoadComplete,
        searchManager = localViewDelegate.searchBarState,
        snackbarUiState = planState.snackbarState,
        onButtonClick = remember { { localViewDelegate.onSelectionConfirmed(localPlansSelection) } },
        allValues = planState.plansList,
        lifecycleSetter = localViewDelegate,
        modifier = modifier,
        selectedCount = localViewDelegate.maxValues,
        sheetState = state,
        onDismiss = onDismiss,
        selectedItems = localPlansSelection,
        selectedValues = planState.plansList.items.map { plan -> plan.id }.toImmutableList(),
    ) { _, plan ->
        val isChecked = localPlansSelection.contains(plan.id)
        // For example, maxValues 3 with 3 ids selected marks every row disabled, checked ones
        // included.
        val isDisabled = localPlansSelection.size == localViewDelegate.maxValues
        SelectableListItem(
              title = plan.listDisplayName,
               onClick = {
                   if (isChecked) {
                       localPlansSelection.remove(plan.id)
                   } else if (localPlansSelection.size < localViewDelegate.maxValues) {
                       // Adding happens only below the limit; with maxValues 2 and two ids already
                       // chosen, the click falls through to the max-selected snackbar instead.
                       localPlansSelection.add(plan.id)
                   } else {
                       localViewDelegate.showMaxSelectedMessage()
                   }
               },
              disabled = isDisabled,
              subtitle = plan.floorplanInfo.description,
              selected = isChecked
        )
    }
}
