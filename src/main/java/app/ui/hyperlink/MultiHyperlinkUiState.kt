/*
 * Immutable UI state for a hyperlink list screen, exposing its items, a capture-media permission
 * check, snackbar state and app bar texts.
 */
package app.ui.hyperlink

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.markup2.PermissionGuard
import app.photos.ui.StyleProvider
import app.ui.list.ListProvider

data class MultiHyperlinkUiState(
        override val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        override val permissionToCaptureMedia: PermissionGuard.PermissionCheck? = null,
        override val snackbarUiState: SnackbarUiState = SnackbarUiState.NoMessage,
        val appBarTitle: String = "",
        val appBarSubtitle: String? = null
) : ListProvider, StyleProvider {
    /**
     * The style reported to StyleProvider is the same value as permissionToCaptureMedia, so both
     * are null together.
     */
    override val style: PermissionGuard.PermissionCheck? get() = permissionToCaptureMedia
}
