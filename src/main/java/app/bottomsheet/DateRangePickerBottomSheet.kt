/*
 * Range version of the single-date sheet: it renders a Material3 DateRangePicker as
 * PickerBottomSheet content, with the same colours and hidden headers, and forwards the title,
 * dismiss handler and optional actions. Unlike the single-date version, sheetState defaults to a
 * remembered modal sheet state, so callers may omit it. The selected start and end dates live in
 * dateRangePickerState.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.bottomsheet

import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.ui.ActionItem

@Composable
fun DateRangePickerBottomSheet(
    dateRangePickerState: DateRangePickerState,
    title: String,
    modifier: Modifier = Modifier,
    useSurfaceColor: Boolean = false,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onDismiss: () -> Unit = DateRangePickerEmptyAction.instance,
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
    // These colours are the same as in DatePickerBottomSheet, so both sheets look alike for a
    // given useSurfaceColor value.
    val colors = DatePickerDefaults.colors(
        containerColor =
            if (useSurfaceColor) MaterialTheme.colorScheme.surface
            else MaterialTheme.colorScheme.background,
        weekdayContentColor =
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
        navigationContentColor =
            MaterialTheme.colorScheme.primary
    )

    // No title, headline or mode toggle, so only the range calendar is drawn.
    DateRangePicker(
        state = dateRangePickerState,
        colors = colors,
        title = null,
        headline = null,
        showModeToggle = false
    )
}

/**
 * No-op default for onDismiss, kept apart from the one the single-date sheet uses.
 */
internal object DateRangePickerEmptyAction {
    val instance: () -> Unit = {}
}
