/*
 * Shows a Material alert dialog with a rectangular shape, 8dp horizontal padding, body text, an
 * optional bold title and uppercased buttons. The caller passes strings and click callbacks. The
 * negative callback also handles dismiss requests made outside the buttons.
 */
package net.cydalio.compose.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

/**
 * The negative label defaults to a non-null empty string, so the dismiss slot is filled unless
 * null is passed explicitly. A null title leaves the title slot out.
 */
@Composable
fun FwAlertDialog(
    content: String,
    positiveButtonText: String,
    modifier: Modifier = Modifier,
    negativeButtonText: String? = "",
    title: String? = null,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    platformDefaultWidth: Boolean = false,
) {
    // With usePlatformDefaultWidth false by default, the dialog's width is not capped by the
    // platform's default dialog width.
    AlertDialog(
        modifier = modifier.padding(horizontal = 8.dp),
        shape = RectangleShape,
        contentColor = MaterialTheme.colors.primary,

        text = {
            Text(
                text = content,
                color = MaterialTheme.colors.onSurface,
                fontSize = 16.sp,
            )
        },

        title = title?.let {
            {
                // title?.let yields a composable lambda only for a non-null title; otherwise the
                // slot receives null.
                Text(
                    text = it,
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },

        confirmButton = {
            TextButton(onClick = onPositiveClick) {
                // String.uppercase() is locale-invariant, so "ok" shows as "OK" on every device.
                Text(
                    text = positiveButtonText.uppercase(), color = MaterialTheme.colors.primary,
                    fontSize = 14.sp
                )
            }
        },

        dismissButton = negativeButtonText?.let {
            {
                // onNegativeClick is also bound to onDismissRequest, so both paths run the same
                // callback.
                TextButton(onClick = onNegativeClick) {
                    Text(
                        text = negativeButtonText.uppercase(), color = MaterialTheme.colors.primary,
                        fontSize = 14.sp
                    )
                }
            }
        },

        onDismissRequest = onNegativeClick,

        properties = DialogProperties(
            usePlatformDefaultWidth = platformDefaultWidth,
        ),
    )
}
