package app.notifications.compose

import android.content.Context
import android.view.View
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R
import app.compose.ui.LoadingOverlay
import app.cydalio.view.UserNotificationItemInfo
import net.cydalio.app.ui.compose.AppBarBack
import net.cydalio.app.ui.compose.ConfirmDialog
import net.cydalio.app.ui.compose.FwList
import app.ui.compose.UiText
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Rows that are not UserNotificationItemInfo are drawn as the clear-all button; every row is
 * followed by a divider placed by its index in the list.
 */
class NotificationsComposeUi(
    private val notificationsViewDelegate: NotificationCenterViewDelegate
) : ViewFactory {

    /**
     * Called inside the scaffold slot so the snackbar uses the list's own scaffold host.
     */
    @Composable
    private fun HandleErrorState(
        loadError: Boolean,
        scaffoldState: ScaffoldState
    ) {
        // Read here, in composition, because LocalContext cannot be read inside the effect's
        // coroutine.
        val context = LocalContext.current

        // Keyed on loadError, so the snackbar shows once each time the flag turns true and is not
        // shown again on every recomposition while it stays true.
        LaunchedEffect(loadError, block = {
            if (loadError) {
                scaffoldState.snackbarHostState.showSnackbar(
                    context.getString(R.string.fw_could_not_load_notifications_count)
                )
            }
        })
    }

    /**
     * The view is built from one shared delegate, so each ComposeView made here collects the same
     * uiState and sends its events to that delegate.
     */
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // Starts from a default NotificationsUiState, so the first frame draws before the
                // delegate emits anything.
                val state by notificationsViewDelegate.uiState.collectAsState(NotificationsUiState())
                val showLoading = state.showLoading
                val showDeleteDialog = state.showDeleteDialog
                val projectState = state.syncProjectState
                val errorState = state.errorState

                // Read once per recomposition and passed to every row, so each notification
                // resolves its status visuals from the same map.
                val statusIdToVisualInfoMap = state.statusIdToVisualInfoMap

                FwList(
                    rowItemComposer = { index, item ->
                        when (val actualItem = item.item) {
                            is UserNotificationItemInfo -> SwipeToDismissNotificationItem(
                                scope = this,
                                model = UserNotificationViewModel(actualItem),
                                statusIdToVisualInfoMap = statusIdToVisualInfoMap,
                                onDeleteClicked = notificationsViewDelegate::deleteNotification,
                                onItemClicked = notificationsViewDelegate::onNotificationSelected
                            )
                            else -> ClearButton(
                                label = stringResource(id = R.string.fw_clear_all),
                                onClick = notificationsViewDelegate::onClearButtonClicked
                            )
                        }

                        NotificationsDivider(
                            position = index,
                            totalSize = state.list.size
                        )
                    },
                    actions = {
                        AppBarBack(
                            onClick = notificationsViewDelegate::onBackButtonClicked,
                            title = UiText.ResourceText(R.string.fw_notifications)
                        )
                    },
                    swipeRefreshManager = notificationsViewDelegate.swipeRefreshManager,
                    items = state.list,
                    diffCallback = NotificationsDiffCallback.create(),
                    scaffoldStateComposer = { scaffoldState ->
                        when {
                            // The branches are exclusive and checked in order: while loading, no
                            // dialog shows; the delete-all dialog wins over the sync dialog when
                            // both flags are set.
                            showLoading -> {
                                LoadingOverlay()
                            }
                            showDeleteDialog -> {
                                ConfirmDialog(
                                    message = stringResource(id = R.string.fw_sure_want_to_delete_all_notifications),
                                    onConfirm = notificationsViewDelegate::onDeleteAllNotifications,
                                    onCancel = notificationsViewDelegate::onDeleteDialogCancelled
                                )
                            }
                            // Confirming with no projectId does nothing, so the dialog stays until
                            // the state changes or it is cancelled.
                            projectState.showDialog -> {
                                ConfirmDialog(
                                    message = stringResource(id = R.string.fw_sure_want_to_start_synchronizing_project),
                                    onConfirm = { projectState.projectId?.let(notificationsViewDelegate::onSyncProjectConfirmed) },
                                    onCancel = notificationsViewDelegate::onSyncProjectDialogCancelled
                                )
                            }
                        }

                        HandleErrorState(
                            loadError = errorState,
                            scaffoldState = scaffoldState
                        )
                    }
                )
            }
        }
    }
}
