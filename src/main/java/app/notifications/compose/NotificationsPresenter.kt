/*
 * Keeps the notifications screen state in one MutableStateFlow and exposes it read-only to the
 * view through observeNotifications. Each delegate call swaps in a modified copy of
 * NotificationsUiState inside update, so the read-modify-write happens atomically. Work that needs
 * data or navigation goes to the NotificationPresenter callback: subscribing, forwarding a
 * notification, opening a project and deleting.
 */
package app.notifications.compose

import app.cydalio.view.UserNotificationItemInfo
import app.invite2.NotificationPresenter
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.UuidCountMap
import adapter.AdapterItem
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo

class NotificationsPresenter(
    private val swipeRefreshManager: SwipeRefreshManager,
    private val appBarIconManager: ToolbarActions,
    private val callback: NotificationPresenter,
) : NotificationCenterViewDelegate {

    /**
     * This is the only writable copy of the state, and it changes only through update with copy,
     * never in place.
     */
    private val mutableState = MutableStateFlow(NotificationsUiState())
    /**
     * The same flow upcast to StateFlow, so collectors can read but not emit.
     */
    private val state: StateFlow<NotificationsUiState> = mutableState

    override fun setItems(adapterItems: ArrayList<AdapterItem<*>>) {
        mutableState.update { currentState ->
            currentState.copy(
                list = currentState.list.withItems(adapterItems)
            )
        }
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun getFilterState(): SwipeRefreshManager {
        return swipeRefreshManager
    }

    /**
     * When the project is enabled, the notification is forwarded. Otherwise the sync dialog opens
     * only if the notification has a projectId, and a null projectId leaves the state unchanged.
     */
    override fun showNotificationDetails(notificationData: UserNotification.Data, isProjectEnabled: Boolean){
        if (isProjectEnabled) {
            callback.forwardNotification(notificationData)
        } else if (!isProjectEnabled && notificationData != null) {
            // Inside run, this is the projectId UUID, not the presenter, so projectId = this
            // stores the notification's project.
            notificationData.projectId?.run {
                mutableState.update { currentState ->
                    currentState.copy(
                            syncProjectState = currentState.syncProjectState.copy(
                            showDialog = true,
                            projectId = this
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        appBarIconManager.reset()
    }

    /**
     * Shows the loading flag and hides the delete dialog before asking for a fresh subscription.
     */
    override fun refreshList() {
        mutableState.update {
            it.copy(
                showLoading = true,
                showDeleteDialog = false
            )
        }
        // The presenter is passed inside a WeakReference, so the subscriber does not hold it
        // strongly.
        callback.subscribeToNotifications(WeakReference(this))
    }

    override fun onRetry() {
        mutableState.update { currentState ->
            currentState.copy(
                showDeleteDialog = false
            )
        }
    }

    override fun observeNotifications(): StateFlow<NotificationsUiState> {
        return state
    }

    /**
     * Clears projectId along with the flag, so a later dialog cannot pick up an earlier project.
     */
    override fun dismissDialog() {
        mutableState.update { currentState ->
            currentState.copy(
                syncProjectState = currentState.syncProjectState.copy(
                    showDialog = false,
                    projectId = null
                )
            )
        }
    }

    override fun selectProject(projectId: UUID) {
        callback.openProject(projectId)
    }

    /**
     * Replaces the whole map rather than merging it into the previous one.
     */
    override fun setStatusVisualInfos(statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>) {
        mutableState.update { currentState ->
            currentState.copy(
                statusIdToVisualInfoMap = UuidCountMap(statusIdToVisualInfoMap)
            )
        }
    }

    override fun finishLoading() {
        mutableState.update {
            it.copy(
                errorState = true
            )
        }
    }

    override fun refresh() {
        mutableState.update { currentState ->
            currentState.copy(
                showLoading = false
            )
        }
    }

    /**
     * Removes the item from the shown list before the delete request goes out. Every entry whose
     * getItem() equals the clicked info is dropped, so [A, B, A] with A clicked becomes [B].
     */
    override fun onItemClicked(userNotificationItemInfo: UserNotificationItemInfo) {
        mutableState.update { currentState ->
            val list: MutableList<AdapterItem<*>> = mutableListOf()
            currentState.list.items.forEach { adapterItem ->
                if (adapterItem.getItem() != userNotificationItemInfo) {
                    list.add(adapterItem)
                }
            }
            currentState.copy(
                list = currentState.list.withItems(items = list)
            )
        }
        // Passes on the wrapped UserNotification, not the item info that was clicked.
        callback.deleteNotification(userNotificationItemInfo.userNotification)
    }

    override fun onDeleteConfirmed() {
        mutableState.update { currentState ->
            currentState.copy(
                showDeleteDialog = true
            )
        }
    }


}
