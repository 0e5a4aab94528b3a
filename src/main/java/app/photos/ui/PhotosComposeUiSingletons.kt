/*
 * Supplies shared composable lambdas for a photos screen: a snackbar host drawn in the theme's
 * error colour, and an empty state built from the no-photos image, header and description
 * resources.
 */
package app.photos.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import app.ui.compose.EmptyStateTextWithImage
import app.compose.ui.renderSnackbarHost
import net.cydalio.app.R

internal object PhotosComposeUiSingletons {

    val snackbarHostLambda: @Composable (SnackbarHostState) -> Unit = {
        renderSnackbarHost(it, color = MaterialTheme.colors.error)
    }

    val emptyStateLambda: @Composable () -> Unit = {
        EmptyStateTextWithImage(
            imageRes = R.drawable.fw_empty_state_photos,
            subtitleTextRes = R.string.fw_es_no_photos_description,
            textRes = R.string.fw_es_no_photos_header
        )
    }
}
