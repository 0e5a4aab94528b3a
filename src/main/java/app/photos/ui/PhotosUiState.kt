/*
 * Immutable snapshot of the photos screen. The defaults give an empty list, no permission check,
 * no message, an empty subtitle, no date counts, and folders not all collapsed.
 */
package app.photos.ui

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.markup2.PermissionGuard
import app.ui.compose.UuidCountMap
import java.util.UUID

data class PhotosUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val permissionToCaptureMedia: PermissionGuard.PermissionCheck? = null,
    val snackbarUiState: SnackbarUiState = SnackbarUiState.NoMessage,
    val toolBarSubtitle: String = "",
    val dateIdToPhotosCountMap: UuidCountMap<UUID, Int> = UuidCountMap(),
    val areAllFoldersCollapsed: Boolean = false,
) : StyleProvider {
    /**
     * Mirrors permissionToCaptureMedia, so it stays null until showPermission sets a check.
     */
    override val style: PermissionGuard.PermissionCheck? get() = permissionToCaptureMedia
}
