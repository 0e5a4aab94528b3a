/*
 * Draws and drives snackbars for a SnackbarUiState. The launcher enqueues the message on the
 * scaffold's SnackbarHostState and routes the outcome to the action or to onDismiss. The renderer
 * draws whatever that host state is currently showing, in a colour chosen by the state's subtype.
 */
package app.compose.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
fun renderSnackbarHost(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    color: Color = Color.DarkGray,
) {
    val shape = RectangleShape
    // The host owns the queue and only asks for the visual of the current snackbar. The action
    // button appears only when that snackbar has a label, and clicking it resumes showSnackbar
    // with ActionPerformed.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.Bottom),
        snackbar = { snackbarData ->
            Snackbar(
                modifier = Modifier.padding(8.dp),
                shape = shape,
                backgroundColor = color,
                action = {
                    snackbarData.actionLabel?.let { actionLabel ->
                        TextButton(onClick = {
                            snackbarHostState.currentSnackbarData?.performAction()
                        }) {
                            Text(
                                text = actionLabel,
                                color = MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                },
                content = {
                    Text(
                        text = snackbarData.message,
                        color = Color.White,
                        style = MaterialTheme.typography.body2,
                    )
                }
            )
        }
    )
}

@Composable
fun renderSnackbarUiState(snackbarUiState: SnackbarUiState, snackbarHostState: SnackbarHostState) {
    // Only the colour differs: ActionMessage uses the theme primary colour, DurationMessage uses
    // the error colour, and NoMessage draws no host.
    when (snackbarUiState) {
        is SnackbarUiState.ActionMessage -> renderSnackbarHost(snackbarHostState, color = MaterialTheme.colors.primary)
        is SnackbarUiState.DurationMessage -> renderSnackbarHost(snackbarHostState, color = MaterialTheme.colors.error)
        SnackbarUiState.NoMessage -> {}
    }
}

@Composable
fun launchSnackbarMessage(
    message: SnackbarUiState,
    scaffoldState: ScaffoldState,
    duration: SnackbarDuration = SnackbarDuration.Short,
    onDismiss: () -> Unit = {},
) {
    // Keyed on the state object, so the effect restarts when a different instance arrives. Two
    // ActionMessages with the same text are still different keys, because these classes use
    // identity equality.
    LaunchedEffect(message) {
        when (message) {
            is SnackbarUiState.ActionMessage,
            is SnackbarUiState.DurationMessage -> {
                // This call suspends until the snackbar is dismissed or its action is pressed, and
                // a null label shows no button.
                val result = scaffoldState.snackbarHostState.showSnackbar(
                    message.content,
                    message.action?.label,
                    duration
                )
                when (result) {
                    // The action callback runs only if the state carries an action, and any
                    // dismissal, including a timeout, calls onDismiss.
                    SnackbarResult.ActionPerformed -> message.action?.onAction?.invoke()
                    SnackbarResult.Dismissed -> onDismiss()
                }
            }
            SnackbarUiState.NoMessage -> {}
        }
    }
}
