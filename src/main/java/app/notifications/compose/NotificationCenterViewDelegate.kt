/*
 * Declares the full contract the notification center screen implements. It combines the
 * presenter's view callbacks with refresh handling and adds the screen's own actions: it exposes
 * the UI state as a flow and handles back, retry, project selection, item clicks, notification
 * details and delete confirmation.
 */
package app.notifications.compose

import app.cydalio.view.UserNotificationItemInfo
import app.notifications.compose.NotificationCenterPresenter.NotificationCenterView
import app.presenter.ExtendedView
import app.ui.callbacks.RefreshListener
import app.ui.compose.SwipeRefreshManager
import kotlinx.coroutines.flow.Flow
import net.cydalio.models.UserNotification
import java.util.UUID

interface NotificationCenterViewDelegate :
    ExtendedView,
    NotificationCenterView,
    RefreshListener {
    fun refreshList()

    fun dismissDialog()

    fun observeNotifications(): Flow<NotificationsUiState>

    fun onBackPressed()

    fun onRetry()

    fun selectProject(projectId: UUID)

    fun onItemClicked(userNotificationItemInfo: UserNotificationItemInfo)

    fun getFilterState(): SwipeRefreshManager

    fun showNotificationDetails(
        notificationData: UserNotification.Data,
        isProjectEnabled: Boolean,
    )

    fun onDeleteConfirmed()
}
