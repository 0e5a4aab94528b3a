/*
 * Shows a single-date Material3 DatePicker as the content of PickerBottomSheet, and passes the
 * sheet state, title, dismiss handler and optional actions straight through. The caller owns both
 * states, so the chosen date is read from datePickerState rather than returned.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.bottomsheet

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.ui.ActionItem

@Composable
fun DatePickerBottomSheet(
    sheetState: SheetState,
    datePickerState: DatePickerState,
    title: String,
    modifier: Modifier = Modifier,
    useSurfaceColor: Boolean = false,
    onDismiss: () -> Unit = DatePickerEmptyAction.instance,
    primaryAction: ActionItem? = null,
    secondaryAction: ActionItem? = null
) = PickerBottomSheet(
    sheetState = sheetState,
    title = title,
    modifier = modifier,
    isSurface = useSurfaceColor,
    onDismiss = onDismiss,
    primaryAction = primaryAction,
    secondaryAction = secondaryAction
) {
    // The container follows useSurfaceColor, the same flag PickerBottomSheet receives as
    // isSurface, and weekday labels use onSurface at 40% alpha.
    val colors = DatePickerDefaults.colors(
        containerColor =
            if (useSurfaceColor) MaterialTheme.colorScheme.surface
            else MaterialTheme.colorScheme.background,
        weekdayContentColor =
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
        navigationContentColor =
            MaterialTheme.colorScheme.primary
    )

    // With a null title and headline and no mode toggle, only the calendar is drawn.
    DatePicker(
        state = datePickerState,
        colors = colors,
        title = null,
        headline = null,
        showModeToggle = false
    )
}

/**
 * Default for onDismiss: one shared lambda that does nothing.
 */
internal object DatePickerEmptyAction {
    val instance: () -> Unit = {}
}
