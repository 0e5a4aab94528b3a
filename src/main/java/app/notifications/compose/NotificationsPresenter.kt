package app.notifications.compose

import app.cydalio.view.UserNotificationItemInfo
import app.invite2.NotificationPresenter
import app.ui.compose.SwipeRefreshManager
import adapter.AdapterItem
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo

/**
 * Holds all screen state in one MutableStateFlow and forwards user actions to the callback.
 */
class NotificationsPresenter(
    private val swipeRefreshManager: SwipeRefreshManager,
    private val appBarIconManager: ToolbarActions,
    private val callback: NotificationPresenter,
) : NotificationCenterViewDelegate {

    private val mutableState = MutableStateFlow(NotificationsUiState())
    private val state: StateFlow<NotificationsUiState> = mutableState

    override fun updateItems(adapterItems: ArrayList<AdapterItem<*>>) {
        // update retries the lambda on concurrent writes, so the copy must stay free of side
        // effects.
        mutableState.update { currentState ->
            currentState.copy(
                list = currentState.list.withItems(adapterItems)
            )
        }
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getSwipeRefreshManager(): SwipeRefreshManager {
        return swipeRefreshManager
    }

    /**
     * Projects not yet enabled get a sync dialog instead of being opened; null data or a null
     * project id leaves the state unchanged.
     */
    override fun onNotificationReceived(notificationData: UserNotification.Data?, isProjectEnabled: Boolean){
        if (isProjectEnabled) {
            callback.forwardNotification(notificationData)
        } else if (!isProjectEnabled && notificationData != null) {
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

    override fun onAppBarIconClick() {
        appBarIconManager.reset()
    }

    /**
     * The delete dialog is closed before subscribing; the subscription holds only a weak reference
     * to this presenter.
     */
    override fun startLoading() {
        mutableState.update {
            it.copy(
                showLoading = true,
                showDeleteDialog = false
            )
        }
        callback.subscribeToNotifications(WeakReference(this))
    }

    override fun clearLoading() {
        mutableState.update { currentState ->
            currentState.copy(
                showDeleteDialog = false
            )
        }
    }

    override fun getState(): StateFlow<NotificationsUiState> {
        return state
    }

    override fun dismissSyncState() {
        mutableState.update { currentState ->
            currentState.copy(
                syncProjectState = currentState.syncProjectState.copy(
                    showDialog = false,
                    projectId = null
                )
            )
        }
    }

    override fun onProjectClicked(projectId: UUID) {
        callback.openProject(projectId)
    }

    override fun updateStatusMap(statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>) {
        mutableState.update { currentState ->
            currentState.copy(
                statusIdToVisualInfoMap = UuidCountMap(statusIdToVisualInfoMap)
            )
        }
    }

    override fun showError() {
        mutableState.update {
            it.copy(
                errorState = true
            )
        }
    }

    /**
     * Clears only the loading flag; list, errors and dialogs keep their values.
     */
    override fun reset() {
        mutableState.update { currentState ->
            currentState.copy(
                showLoading = false
            )
        }
    }

    override fun removeNotification(userNotificationItemInfo: UserNotificationItemInfo) {
        // Drops every item whose payload equals the given info, then deletes on the backend; the
        // list changes before the delete call, whatever its outcome.
        mutableState.update { currentState ->
            val list: MutableList<AdapterItem<*>> = mutableListOf()
            currentState.list.items.forEach { adapterItem ->
                if (adapterItem.item != userNotificationItemInfo) {
                    list.add(adapterItem)
                }
            }
            currentState.copy(
                list = currentState.list.withItems(items = list)
            )
        }
        // Runs outside update so the delete is requested once even if the lambda retries.
        callback.deleteNotification(userNotificationItemInfo.userNotification)
    }

    override fun showDeleteDialog() {
        mutableState.update { currentState ->
            currentState.copy(
                showDeleteDialog = true
            )
        }
    }


}
