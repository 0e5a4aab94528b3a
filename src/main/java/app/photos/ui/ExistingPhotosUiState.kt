/*
 * Snapshot of the screen: loaded items, ids of checked files and the snackbar message, empty by
 * default with no message.
 */
package app.photos.ui

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.ImmutableSet
import app.compose.ui.SnackbarUiState
import java.util.UUID

data class ExistingPhotosUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val checkedFilesSet: ImmutableSet<UUID> = ImmutableSet(),
    val message: SnackbarUiState = SnackbarUiState.NoMessage,
)
