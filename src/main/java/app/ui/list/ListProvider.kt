package app.ui.list

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.markup2.PermissionGuard

/** A list screen's state: its items, a pending media permission check and a snackbar message. */
interface ListProvider {
    val list: ImmutableList<AdapterItem<*>>
    val permissionToCaptureMedia: PermissionGuard.PermissionCheck?
    val snackbarUiState: SnackbarUiState
}
