/*
 * Builds an Android view whose notification screen is drawn with Compose and driven entirely by
 * state from the delegate. createView wraps a ComposeView that collects NotificationsUiState and
 * recomposes on each emission. Every user action is forwarded to the delegate by method reference,
 * so this class holds no screen state of its own. The scaffold shows at most one of a loading
 * overlay or two confirmation dialogs, and HandleErrorState raises a snackbar when the error flag
 * is set.
 */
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
import app.ui.compose.AppBarBack
import net.cydalio.compose.dialogs.ConfirmDialog
import app.ui.compose.FwList
import app.ui.compose.UiText
import net.cydalio.app.ui.lib.ViewFactory

class NotificationsComposeUi(
    private val notificationsViewDelegate: NotificationCenterViewDelegate
) : ViewFactory {

    /**
     * The effect is keyed on loadError, so the snackbar is launched only when the flag changes to
     * true, not on every recomposition while it stays true.
     */
    @Composable
    private fun HandleErrorState(
        loadError: Boolean,
        scaffoldState: ScaffoldState
    ) {
        // Read here because a CompositionLocal can only be read during composition, not inside the
        // suspend block below.
        val context = LocalContext.current

        LaunchedEffect(loadError, block = {
            if (loadError) {
                // showSnackbar suspends until the snackbar is dismissed; if loadError changes
                // meanwhile, this coroutine is cancelled and the effect restarts.
                scaffoldState.snackbarHostState.showSnackbar(
                    context.getString(R.string.fw_could_not_load_notifications_count)
                )
            }
        })
    }

    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // The default NotificationsUiState() is the value used until the flow first emits,
                // so the first frame renders without waiting for data.
                val state by notificationsViewDelegate.observeNotifications().collectAsState(NotificationsUiState())
                val showLoading = state.showLoading
                val showDeleteDialog = state.showDeleteDialog
                val projectState = state.syncProjectState
                val errorState = state.errorState

                val statusIdToVisualInfoMap = state.statusIdToVisualInfoMap

                // Items whose wrapped value is a UserNotificationItemInfo become swipeable rows,
                // each given a fresh UserNotificationViewModel on composition. Any other item
                // becomes the clear-all button. A divider follows every item, including the
                // button, and receives its index and the list size.
                FwList(
                    itemContent = { index, item ->
                        when (val actualItem = item.getItem()) {
                            is UserNotificationItemInfo -> SwipeToDismissNotificationItem(
                                userNotificationViewModel = UserNotificationViewModel(actualItem),
                                statusVisualInfos = statusIdToVisualInfoMap,
                                onItemAction = notificationsViewDelegate::onItemClicked,
                                onToggleAction = notificationsViewDelegate::showNotificationDetails
                            )
                            else -> ClearButton(
                                text = stringResource(id = R.string.fw_clear_all),
                                onClick = notificationsViewDelegate::onDeleteConfirmed
                            )
                        }

                        NotificationsDivider(
                            index = index,
                            size = state.list.size()
                        )
                    },
                    topBar = {
                        AppBarBack(
                            navigationAction = notificationsViewDelegate::onBackPressed,
                            title = UiText.ResourceText(R.string.fw_notifications)
                        )
                    },
                    swipeRefreshManager = notificationsViewDelegate.getFilterState(),
                    items = state.list,
                    scaffoldContent = { scaffoldState ->
                        when {
                            // Branches are tried in order and the first true one wins. For
                            // example, with showLoading and showDeleteDialog both true, only the
                            // overlay is drawn.
                            showLoading -> {
                                LoadingOverlay()
                            }
                            showDeleteDialog -> {
                                ConfirmDialog(
                                    content = stringResource(id = R.string.fw_sure_want_to_delete_all_notifications),
                                    positiveAction = notificationsViewDelegate::refreshList,
                                    dismissAction = notificationsViewDelegate::onRetry
                                )
                            }
                            // Confirming calls selectProject only when projectId is non-null; with
                            // a null id the positive action does nothing.
                            projectState.showDialog -> {
                                ConfirmDialog(
                                    content = stringResource(id = R.string.fw_sure_want_to_start_synchronizing_project),
                                    positiveAction = { projectState.projectId?.let(notificationsViewDelegate::selectProject) },
                                    dismissAction = notificationsViewDelegate::dismissDialog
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
