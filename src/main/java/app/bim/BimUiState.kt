/*
 * Immutable state for a bim list screen. It holds the adapter items, a bim count per folder, the
 * all-collapsed flag, which dialogs are open, a snackbar message, a download progress flow and the
 * loading and empty flags, and every default gives the starting state.
 */
package app.bim

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.ui.compose.UuidCountMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.UUID

data class BimUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val folderIdToBimsCountMap: UuidCountMap<UUID, Int> = UuidCountMap(),
    val areAllFoldersCollapsed: Boolean = true,
    val showLoadOptimizedModelDialog: Boolean = false,
    val showModelTooComplexDialog: Boolean = false,
    val invalidDialogState: InvalidDialogState = InvalidDialogState(),
    val error: SnackbarUiState = SnackbarUiState.NoMessage.NONE,
    val downloadProgressFlow: Flow<Int?> = flowOf(null),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
)
