package net.cydalio.compose.dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties

/**
 * Message dialog with a confirm button; a null dismissButton omits the dismiss button, a null title the title.
 * Back presses dismiss it only when shouldDismissOnBackClick is set.
 */
@Composable
fun ConfirmAlertDialog(
    message: String,
    confirmButton: String,
    modifier: Modifier = Modifier,
    dismissButton: String? = null,
    title: String? = null,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    shouldDismissOnBackClick: Boolean = false,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmButton) } },
        modifier = modifier,
        dismissButton = dismissButton?.let { { TextButton(onClick = onDismiss) { Text(it) } } },
        title = title?.let { { Text(it) } },
        text = { Text(message) },
        properties = DialogProperties(dismissOnBackPress = shouldDismissOnBackClick),
    )
}
