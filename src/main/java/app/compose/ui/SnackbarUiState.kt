/*
 * Models which snackbar a screen should show: a message with an optional action, the same plus a
 * duration, or nothing at all.
 */
package app.compose.ui

import androidx.compose.material.SnackbarDuration

sealed class SnackbarUiState private constructor(val content: String, val action: ActionItem? = null) {

    class ActionMessage(message: String, action: ActionItem? = null) : SnackbarUiState(message, action)

    class DurationMessage(
        message: String,
        action: ActionItem? = null,
        val duration: SnackbarDuration = SnackbarDuration.Short,
    ) : SnackbarUiState(message, action)

    /**
     * NoMessage has empty content and no action, and both the renderer and the launcher treat it
     * as nothing to show.
     */
    data object NoMessage : SnackbarUiState("") {
        override fun toString(): String = "None"
        val NONE: NoMessage get() = this
    }

}
