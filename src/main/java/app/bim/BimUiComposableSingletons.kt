/*
 * Holds two Compose lambdas that are created once and reused: a snackbar host drawn in the theme's
 * error color, and an empty-state view built from fixed drawable and string resources.
 */
package app.bim

import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import app.compose.ui.renderSnackbarHost
import app.ui.compose.FwComposables
import net.cydalio.app.R

object BimUiComposableSingletons {
  /**
   * The caller's host state is passed through unchanged; only the color is fixed here.
   */
  val snackbarHostLambda: @Composable (SnackbarHostState) -> Unit = { snackbarHostState: SnackbarHostState ->
    renderSnackbarHost(snackbarHostState, color = MaterialTheme.colors.error)
  }

  val emptyStateLambda: @Composable () -> Unit =
    { FwComposables.EmptyStateTextWithImage(
      imageRes = R.drawable.fw_empty_state_bim,
      textRes = R.string.fw_es_no_3d_models_description,
      subtitleTextRes = R.string.fw_es_no_3d_models_header)
    }
}
