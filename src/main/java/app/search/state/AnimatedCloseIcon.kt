/*
 * Shows a close icon button that fades in when the supplied condition returns true and fades out
 * when it returns false, and passes clicks to the caller's handler.
 */
package app.search.state

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Close icon button that fades in and out depending on [visibilityCondition].
 */
@Composable
fun AnimatedCloseIcon(
    visibilityCondition: () -> Boolean,
    onCloseIconClick: () -> Unit,
    iconContentDescription: String,
    modifier: Modifier = Modifier,
) {
    // The condition is called during composition here, so any Compose state it reads decides when
    // the fade runs.
    AnimatedVisibility(
        visible = visibilityCondition(),
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        IconButton(
            onClick = onCloseIconClick
        ) {
            Icon(
                Icons.Filled.Close,
                iconContentDescription
            )
        }
    }
}
