package app.selectables

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.compose.ui.Snackbar
import app.compose.ui.SnackbarUiState

/**
 * Composes a Snackbar that shows the message of the provided UI state.
 *
 * The snackbar is shown whenever [snackbarUiState] changes to a state other than
 * [SnackbarUiState.NoMessage.NONE]. It is shown with a dismiss action and a short duration.
 *
 * @param snackbarUiState The current state of the Snackbar, which includes the message and an optional action.
 * @param modifier Optional [Modifier] to apply to the Snackbar component.
 */
@Composable
fun showSnackBar(snackbarUiState: SnackbarUiState, modifier: Modifier = Modifier) {
  // The host state is remembered so it outlives recompositions; a new one each time would drop a
  // snackbar that is already showing.
  val snackbarHostState = remember { SnackbarHostState() }

  // Keyed on the state, so an equal state does not show the message again, and a new state cancels
  // the one still showing.
  LaunchedEffect(snackbarUiState) {
    if (snackbarUiState != SnackbarUiState.NoMessage.NONE) {
      // Suspends until the snackbar is dismissed or times out, which keeps this effect running for
      // that long.
      snackbarHostState.showSnackbar(
        message = snackbarUiState.content,
        actionLabel = snackbarUiState.action?.label,
        withDismissAction = true,
        duration = SnackbarDuration.Short,
      )
    }
  }

  Snackbar(
    snackbarHostState,
    modifier,
    containerColor = MaterialTheme.colorScheme.surface,
    contentColor = MaterialTheme.colorScheme.onSurface,
  )
}
