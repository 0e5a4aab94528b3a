package app.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.ui.ActionItem
import app.compose.ui.PickerContainer

/**
 * Picker overload that wraps its content in [PickerContainer] with a title.
 * - Renders the picker content with the given [title], [primaryAction] and [secondaryAction].
 * The sheet is shown without a drag handle.
 *
 * @param sheetState Controls the sheet's visibility and drag state.
 * @param title Label displayed at the top of the picker.
 * @param modifier Forwarded to the underlying [M3BottomSheet].
 * @param isSurface If true, uses surface color, otherwise uses background.
 * @param onDismiss Invoked when the sheet is dismissed.
 * @param primaryAction Optional main action.
 * @param secondaryAction Optional secondary action.
 * @param pickerContent Content shown below the title.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PickerBottomSheet(
    sheetState: SheetState,
    title: String,
    modifier: Modifier = Modifier,
    isSurface: Boolean = true,
    isDismissible: Boolean = true,
    onDismiss: () -> Unit = { },
    primaryAction: ActionItem? = null,
    secondaryAction: ActionItem? = null,
    pickerContent: @Composable () -> Unit,
) {
    // The drag handle is passed as null, so no handle is drawn above the picker. The onStart,
    // maxWidth and shape defaults of M3BottomSheet stay in effect, and the content ignores the
    // closeSheet callback.
    M3BottomSheet(
        modifier = modifier,
        isSurface = isSurface,
        sheetState = sheetState,
        onDismiss = onDismiss,
        dragHandle = null,
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = isDismissible),
        content = {
            PickerContainer(
                title = title,
                startContent = secondaryAction,
                endContent = primaryAction,
                datePicker = pickerContent,
            )
        },
    )
}
