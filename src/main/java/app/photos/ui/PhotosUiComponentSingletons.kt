package app.photos.ui

import androidx.compose.runtime.Composable
import app.compose.ui.EmptyStateTextWithImage
import net.cydalio.app.R

/**
 * Singletons for UiComponent
 */
internal object PhotosUiComponentSingletons {
    /**
     * Same image and text resources as the photos screen empty state, so both stay visually
     * identical.
     */
    val emptyStateLambda: @Composable () -> Unit = {
        EmptyStateTextWithImage(
            image = R.drawable.fw_empty_state_photos,
            description = R.string.fw_es_no_photos_description,
            header = R.string.fw_es_no_photos_header
        )
    }
}
