package app.selectables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImmutableList

/**
 * Composable function for a multi-select toggle UI.
 *
 * This function displays a tri-state checkbox that allows the user to select all, none, or a subset of items.
 *
 * @param T The type of the items being selected.
 * @param currentlySelectedValues The currently selected items. This is a SnapshotStateList, which means changes to it will automatically trigger recompositions.
 * @param allValues The complete list of all available items.
 * @param modifier Modifier for the root composable, allowing customization of its layout, appearance, and behavior.
 */
@Composable
fun <T : Any> MultiSelectToggle(
    currentlySelectedValues: SnapshotStateList<T>,
    allValues: ImmutableList<T>,
    modifier: Modifier = Modifier,
) {
    // Determine the current state of the checkbox:
    // - On: All items are selected.
    // - Off: No items are selected.
    // - Indeterminate: Some items are selected.
    val state = when {
        currentlySelectedValues.isEmpty() -> ToggleableState.Off
        // On is decided by count alone, not by comparing contents. Because the empty check runs
        // first, an empty allValues with an empty selection yields Off, never On.
        currentlySelectedValues.size == allValues.size() -> ToggleableState.On
        else -> ToggleableState.Indeterminate
    }

    // onClick lambda: defines the action to be taken when the checkbox is clicked.
    // `remember` with `currentlySelectedValues`, `state` and `allValues` as keys ensures the lambda
    // is recreated only when these change.
    val onClick: () -> Unit = remember(currentlySelectedValues, state, allValues) {
        {
            // This branches on the state captured when the lambda was remembered. Keying remember
            // on state makes a click act on the state shown in the last composition.
            when (state) {
                // If the state is On (all selected), clicking it will deselect all items.
                ToggleableState.On -> currentlySelectedValues.clear()
                // If the state is Off or Indeterminate, clicking it will select all items.
                ToggleableState.Off, ToggleableState.Indeterminate -> {
                    // Clearing first keeps each item in the list only once; appending all values
                    // onto a partial selection would duplicate the items already chosen.
                    currentlySelectedValues.clear()
                    // After this the selection size equals allValues.size(), so the next
                    // composition reports On and the next click clears everything.
                    currentlySelectedValues.addAll(allValues.getItems())
                }
                // Other states are not handled, it means no action will be taken.
                else -> {}
            }
        }
    }

    // Modifier chain for the root composable:
    // - fillMaxWidth(): ensures the composable takes up the full width of its parent.
    // - clickable(onClick = onClick): makes the entire row clickable.
    val mod = modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)

    // The whole row receives the click, so the toggle also fires when the label is tapped.
    SelectableContent(
        headlineContent = MultiSelectToggleSingletons.selectAllContent, // Label for the checkbox itself.
        modifier = mod, // Apply the combined modifiers.
        leadingContent = {
            // Custom checkbox implementation for a tri-state toggle; clicks are handled by the row.
            TriStateCheckbox(
                state = state,
                onClick = null,
                modifier = Modifier.size(24.dp)
            )
        }
    )
}
