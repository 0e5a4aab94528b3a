/*
 * Holds an immutable snapshot of the notifications screen that the presenter emits. Every field
 * has a default, so NotificationsUiState() is the empty starting state, and it changes only
 * through copy.
 */
package app.notifications.compose

import app.compose.helpers.ImmutableList
import app.ui.compose.UuidCountMap
import adapter.AdapterItem
import java.util.UUID
import net.cydalio.models.lib.StatusVisualInfo

data class NotificationsUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val refreshing: Boolean = false,
    val statusIdToVisualInfoMap: UuidCountMap<UUID, StatusVisualInfo> = UuidCountMap(),
    val showLoading: Boolean = false,
    val showDeleteDialog: Boolean = false,
    val syncProjectState: SyncProjectState = SyncProjectState(),
    val errorState: Boolean = false
)
