/*
 * Shows a Material 3 TimePicker inside a titled bottom sheet. Every sheet parameter is passed
 * unchanged to PickerBottomSheet, and the picker is supplied as its trailing content. The caller
 * owns both SheetState and TimePickerState, so the chosen time is read from that state rather than
 * returned.
 */
package app.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.ui.ActionItem

/**
 * With the defaults the sheet is dismissible, onDismiss is NoOpAction and both action slots are
 * null.
 */
@Suppress("ComposableNaming")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerBottomSheet(
  sheetState: SheetState,
  timePickerState: TimePickerState,
  title: String,
  modifier: Modifier = Modifier,
  isDismissible: Boolean = true,
  onDismiss: () -> Unit = NoOpAction,
  primaryAction: ActionItem? = null,
  secondaryAction: ActionItem? = null,
) {
  PickerBottomSheet(
      sheetState = sheetState,
      title = title,
      modifier = modifier,
      isDismissible = isDismissible,
      onDismiss = onDismiss,
      primaryAction = primaryAction,
      secondaryAction = secondaryAction,
  ) {
    // The clock dial and the unselected time fields use the theme background, while the selected
    // period and time fields use primaryContainer, so the picker follows the current MaterialTheme
    // colour scheme.
    TimePicker(
        state = timePickerState,
        colors =
            TimePickerDefaults.colors(
                clockDialColor = MaterialTheme.colorScheme.background,
                periodSelectorSelectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                timeSelectorSelectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                timeSelectorUnselectedContainerColor = MaterialTheme.colorScheme.background,
            ),
    )
  }
}
