/*
 * Shows a bottom sheet for picking one data type value; it opens as soon as it is first composed.
 * A presenter is created once and stays the same across recompositions. The sheet reads the list,
 * the loading state, the search settings and the initial selection from that presenter. Picking an
 * item reports it to the presenter and then hides the sheet. Clearing reports null instead.
 */
package app.features.datatypevalues

import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.compose.helpers.stringResource
import kotlinx.coroutines.launch
import net.cydalio.app.R
import app.selectables.SelectableListItem
import app.selectables.SelectionBottomSheet

@Composable fun DataTypeValuesBottomSheet(
  title: String,
  viewDelegateCreator: () -> FormDataTypeValuePresenter,
  modifier: Modifier = Modifier,
  state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
  onDismiss: () -> Unit = {},
) {
  val scope = rememberCoroutineScope()
  // The presenter is remembered because otherwise each recomposition would call
  // viewDelegateCreator again and replace the presenter along with its search query and selection.
  val viewDelegate = remember { viewDelegateCreator() }
  // The highlighted row comes from initiallySelectedValueId, not from the last click. Clicking a
  // row does not move the highlight; the sheet simply hides.
  val selectionState = viewDelegate.state
  // Hides the sheet; once hiding completes, reports the dismissal if the sheet is no longer visible.
  val hideSheet =
    { scope.launch { state.hide() }.invokeOnCompletion { if (!state.isVisible) onDismiss() } }
  val emptyText = stringResource(R.string.fw_es_no_values)

  // The presenter is also passed as onInteractionEnded. selectTierClear is true only when an
  // initial value id exists.
  SelectionBottomSheet(
    title = title,
    emptyText = emptyText,
    isSearchEnabled = selectionState.isSearchEnabled,
    searchQuery = viewDelegate.searchQuery,
    loadingState = selectionState.loadingState,
    onClear = { viewDelegate.notifyValueSelected(null) },
    listData = selectionState.viewModels,
    onInteractionEnded = viewDelegate,
    modifier = modifier,
    state = state,
    showOnInitialComposition = true,
    selectTierClear = selectionState.initiallySelectedValueId != null,
    onDismiss = onDismiss,
    itemContent = { _, valueViewModel ->
      val isSelected = valueViewModel.id == selectionState.initiallySelectedValueId
      SelectableListItem(
        text = valueViewModel.listDisplayName,
        onClick = {
          viewDelegate.notifyValueSelected(valueViewModel)

          hideSheet()
        },
        isSelected = isSelected,
      )
    }
  )
}
