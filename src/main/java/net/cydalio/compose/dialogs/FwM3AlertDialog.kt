/*
 * Builds a Material 3 AlertDialog with a rectangular shape and theme colours and text styles for
 * the title, body and buttons. The confirm button runs positiveAction. The dismiss button and the
 * dialog's own dismiss request both run dismissAction, so one callback covers each way of
 * cancelling.
 */
package net.cydalio.compose.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.window.DialogProperties

@Composable
fun FwM3AlertDialog(
    content: String,
    positiveButtonText: String,
    modifier: Modifier = Modifier,
    negativeButtonText: String? = "",
    title: String? = null,
    positiveAction: () -> Unit = {},
    dismissAction: () -> Unit = {},
    usePlatformDefaultWidth: Boolean = false,
) {
    // Neither button removes the dialog by itself, so the caller's actions must stop composing it
    // to close it.
    AlertDialog(
        onDismissRequest = dismissAction,
        confirmButton = {
            TextButton(onClick = positiveAction) {
                Text(
                    text = positiveButtonText,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        },
        modifier = modifier,
        dismissButton =
            negativeButtonText?.let {
                {
                    // A null negativeButtonText leaves out the dismiss button, but the default
                    // empty string still adds one with a blank label.
                    TextButton(onClick = dismissAction) {
                        Text(
                            text = negativeButtonText,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            },
        title =
            title?.let {
                {
                    // A null title leaves the title slot empty, so only the content text shows.
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            },
        text = {
            Text(
                text = content,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        },
        shape = RectangleShape,
        containerColor = MaterialTheme.colorScheme.surface,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = usePlatformDefaultWidth
            ),
    )
}
