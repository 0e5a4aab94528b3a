/*
 * Provides one reusable empty-state composable with the same no-photos image, header and
 * description resources as the emptyStateLambda in PhotosComposeUiSingletons.
 */
package app.photos.ui

import androidx.compose.runtime.Composable
import app.ui.compose.EmptyStateTextWithImage
import net.cydalio.app.R

/**
 * Singletons for UiComponent
 */
internal object PhotosUiComponentSingletons {
    val emptyStateLambda: @Composable () -> Unit = {
        EmptyStateTextWithImage(
            imageRes = R.drawable.fw_empty_state_photos,
            subtitleTextRes = R.string.fw_es_no_photos_description,
            textRes = R.string.fw_es_no_photos_header
        )
    }
}
