/*
 * Shows snackbar messages and draws them. SnackbarMessage turns a SnackbarUiState into a
 * showSnackbar call on a shared SnackbarHostState and waits for the result, while Snackbar is the
 * host that draws whatever that state is currently showing. Both must be given the same
 * SnackbarHostState for an action tap to reach the message's handler.
 */
package app.compose.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import app.compose.helpers.Dimens

@Composable
fun SnackbarMessage(
    message: SnackbarUiState,
    snackbarHostState: SnackbarHostState,
    duration: SnackbarDuration = SnackbarDuration.Short,
    onDismissed: () -> Unit = {},
) {
    // Keyed on message, so recomposing with an equal message does not show it again. A new message
    // restarts the effect and cancels the previous suspended wait.
    LaunchedEffect(message) {
        // NoMessage shows nothing. Both message kinds go through one showSnackbar call, which
        // suspends until the snackbar leaves the screen.
        when (message) {
            is SnackbarUiState.NoMessage -> return@LaunchedEffect
            is SnackbarUiState.ActionMessage,
            is SnackbarUiState.DurationMessage,
            ->
                when (
                    snackbarHostState.showSnackbar(
                        message = message.content,
                        actionLabel = message.action?.label,
                        duration = duration,
                    )
                ) {
                    // Runs only when the user taps the action. If the message has no action,
                    // nothing is invoked.
                    SnackbarResult.ActionPerformed -> message.action?.onAction?.invoke()
                    // Reached when the snackbar times out or is dismissed without its action being
                    // used.
                    SnackbarResult.Dismissed -> onDismissed()
                }
        }
    }
}

@Composable
fun Snackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // The wrapContent modifiers pin the snackbar to the bottom of the space it is given and centre
    // it horizontally.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier
            .wrapContentHeight(Alignment.Bottom)
            .wrapContentWidth(Alignment.CenterHorizontally),
        snackbar = { snackbarData ->
            // Drawn inverted: contentColor fills the snackbar, containerColor colours the message text.
            Snackbar(
                modifier = Modifier.padding(Dimens.mediumSpacing),
                action = {
                    snackbarData.visuals.actionLabel?.let {
                        // The action button is added only when the visuals carry a label, so
                        // messages without an action show plain text.
                        TextButton(
                            onClick = {
                                snackbarHostState.currentSnackbarData?.performAction()
                            },
                        ) {
                            // Performing the action on the current data resumes showSnackbar with
                            // ActionPerformed. SnackbarMessage then calls the message's onAction.
                            Text(
                                text = it,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                },
                containerColor = contentColor,
                shape = RoundedCornerShape(Dimens.tinySpacing),
            ) {
                // The test tag lets UI tests find the message text.
                Text(
                    modifier = Modifier.testTag("SnackbarHost.Text"),
                    text = snackbarData.visuals.message,
                    color = containerColor,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}
