/*
 * Shows a modal progress dialog driven by an observable, nullable percentage. While the State
 * holds a number, it draws a spinner with that number, formatted through a string resource, and
 * the message below it. When the State holds null, nothing is composed. Callers show or hide the
 * dialog by updating the State, and reading progress.value here makes this composable recompose on
 * each change.
 */
package net.cydalio.compose.dialogs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.compose.helpers.stringResource
import net.cydalio.themes.R

/**
 * Displays a dialog with a progress indicator and message if progress value is specified.
 */
@Composable
fun ProgressDialog(
    progress: State<Int?>,
    message: String,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {}
) {

    if (progress.value != null) {
        // With the default no-op onDismiss, back or outside taps leave the dialog open until the
        // caller sets progress to null.
        Dialog(onDismissRequest = onDismiss) {
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Display percentage value centered over the progress indicator
                Box(contentAlignment = Alignment.Center) {
                    // Without a progress argument this spinner is indeterminate, so the percentage
                    // appears only in the text.
                    CircularProgressIndicator(
                        modifier = Modifier.size(56.dp)
                    )

                    // The fallback only satisfies the type checker, since a State getter cannot be
                    // smart-cast. A value of 42 is passed to fw_percent as 42.
                    Text(
                        stringResource(
                            R.string.fw_percent,
                            progress.value ?: 0
                        ),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }

                Spacer(Modifier.size(8.dp))

                // The 16dp horizontal padding keeps a long, centred message from touching the
                // dialog edges.
                Text(
                    message,
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
