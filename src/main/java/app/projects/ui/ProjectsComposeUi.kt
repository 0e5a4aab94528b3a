/*
 * Builds the projects screen as a Compose tree hosted inside a classic Android View, drawing
 * presenter state and handing user actions back to the presenter. createView reads the presenter's
 * uiState and collects its sign-out flow on each composition. While sign-out is Started or
 * Completed, only the loading overlay is composed. Otherwise FwList receives the item list, draws
 * each item by testing it against the injected ItemInfo descriptors, and adds a top bar with
 * notifications, search and an overflow menu, a state-colored snackbar and the dialog named by
 * uiState.dialog. All screen state lives in the presenter except the overflow menu's open flag,
 * which is kept locally with remember.
 */
package app.projects.ui

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import app.compose.helpers.NotificationBadgeView
import app.compose.helpers.colorResource
import app.compose.helpers.stringResource
import app.compose.helpers.toComposeColor
import app.compose.ui.renderSnackbarHost
import app.ui.compose.AppBarLogo
import app.ui.compose.ConfirmDialog
import app.ui.compose.EmptyStateTextWithFilter
import app.ui.compose.FwFullDivider
import app.ui.compose.FwList
import app.ui.compose.FwPartialDivider
import app.ui.compose.ProjectSelectionDialog
import app.ui.compose.SearchIcon
import app.ui.compose.ShowDemoRequestDialog
import app.fields.ViewModelSingleton
import app.navigation.getAutoSyncDescriptionRes
import app.navigation.getEnableProjectStringRes
import app.projects.ui.ProjectsComposeUiLambdas.contentLambda
import app.projects.ui.ProjectsComposeUiLambdas.dataItemLambda
import app.projects.ui.ProjectsComposeUiLambdas.menuIconLambda
import app.projects.ui.ProjectsComposeUiLambdas.refreshItemLambda
import app.projects.ui.ProjectsComposeUiLambdas.signOutItemLambda
import app.projects.ui.ProjectsComposeUiLambdas.supportItemLambda
import app.selranex.NotificationBadge
import app.ui.viewext.ThemeColors
import image.ImageFetcher
import app.compose.helpers.dimensionResSp
import net.cydalio.app.R.dimen
import net.cydalio.app.R.string
import net.cydalio.app.features.user.projects.view.SignOutState
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.FatProject
import net.cydalio.themes.R.color

/**
 * A ViewFactory whose four ItemInfo descriptors decide how each list entry is drawn. An entry
 * matching none of them draws nothing itself but still gets a full divider below it, because the
 * divider choice runs separately from the item choice.
 */
class ProjectsComposeUi(
    private val delegate: ProjectsPresenter,
    private val imageFetcher: ImageFetcher,
    private val emptyStateItemInfo: ItemInfo<ViewModelSingleton>,
    private val projectItemInfo: ItemInfo<FatProject>,
    private val projectSectionHeaderItemInfo: ItemInfo<String>,
    private val newProjectCtaItemInfo: ItemInfo<String>
) : ViewFactory {

    /**
     * Each call returns a new ComposeView bound to the given context. That same context is
     * captured by the details and demo-request callbacks below, so they open screens and resolve
     * strings and theme colors against the hosting view's context.
     */
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                MaterialTheme {
                    val uiState = delegate.uiState
                    // Until the flow emits, the initial value None is used, so the list branch
                    // below is composed on the first frame.
                    val signOutState by delegate.signOutFlow.collectAsState(SignOutState.None)
                    // Composed ahead of the sign-out check, so it receives every sign-out state,
                    // including None, rather than only the in-progress ones.
                    SignOutLoadingOverlay(signOutState, { delegate.onFilterClosed() })
                    // While signing out only the overlay is shown
                    if (signOutState != SignOutState.Completed && signOutState != SignOutState.Started) {
                        // These presenter members are read on every recomposition inside the list
                        // branch and passed on by reference; this code keeps no copies of them.
                        val searchView = delegate.searchView
                        val swipeRefreshManager = delegate.swipeRefreshManager
                        val requestDemoDialogStateManager = delegate.requestDemoDialogStateManager
                        val items = uiState.items
                        val contextMenuItems = uiState.contextMenuItems
                        val dialog = uiState.dialog
                        val stateMessage = uiState.stateMessage
                        val notificationCount = uiState.notificationCount
                        val filterPatterns = uiState.filterPatterns
                        // Rebuilt on each composition from the badge background color resource
                        // (converted to an ARGB int), the sp text size and the current
                        // notificationCount, so the badge follows count changes on the next
                        // recomposition.
                        val notifBadge = NotificationBadge(
                            colorResource(color.notification_badge_background).toArgb(),
                            dimensionResSp(dimen.fw_project_notification_badge_text_size),
                            notificationCount
                        )
                        // Because this remember sits inside the sign-out branch, the flag is
                        // dropped whenever that branch leaves the composition and starts again as
                        // false (menu closed) when the list is shown again.
                        var menuVisibility by remember { mutableStateOf(false) }
                        // FwList owns the scaffold; this call only supplies per-item content, the
                        // top bar, the snackbar look, search wiring and dialog content, each as a
                        // lambda it invokes.
                        FwList(
                            itemContent = { index, item ->
                                when {
                                    // Descriptors are tested in this order and the first match
                                    // wins, so if an entry ever satisfied two of them, the earlier
                                    // branch would decide how it is drawn.
                                    projectSectionHeaderItemInfo.isSameViewTypeAndClass(item) ->
                                        ProjectSectionHeader(projectSectionHeaderItemInfo.castItem(item))

                                    projectItemInfo.isSameViewTypeAndClass(item) -> {
                                        // The cast is only reached after the matching type check
                                        // on the same descriptor, so it is applied to entries
                                        // already known to be projects.
                                        val project = projectItemInfo.castItem(item)
                                        ProjectItem(
                                            project.toFatProjectWrapper(),
                                            { delegate.onProjectClicked(project) },
                                            {
                                                // The click is first reported to the presenter and
                                                // then the details screen is opened with the context
                                                // captured from createView; both calls use the same
                                                // project id.
                                                delegate.onProjectDetailsClicked(project.project.id)
                                                delegate.openProjectDetails(context, project.project.id)
                                            },
                                            contextMenuItems,
                                            { selectedProject, actionType ->
                                                delegate.onProjectAction(selectedProject, actionType)
                                            }
                                        )
                                    }

                                    // The empty-state entry takes no data from the item; it is
                                    // matched only to pick this composable and to suppress its
                                    // divider below.
                                    emptyStateItemInfo.isSameViewTypeAndClass(item) -> ProjectsEmptyState()

                                    newProjectCtaItemInfo.isSameViewTypeAndClass(item) ->
                                        NewProjectCTA(
                                            titleStr = newProjectCtaItemInfo.castItem(item),
                                            onClick = { delegate.onNewProjectClicked() }
                                        )

                                    else -> Unit
                                }
                                // Inset divider only between two projects; none under the empty state
                                when {
                                    // The partial divider needs a following entry, so the last
                                    // index fails the first test and never gets one. Example with
                                    // entries header, projectA, projectB, cta: index 1 sees two
                                    // projects and gets a partial divider; index 2 is followed by
                                    // cta and gets a full one; header and cta (the last entry)
                                    // also get full ones.
                                    index < items.size() - 1 &&
                                        projectItemInfo.isSameViewTypeAndClass(items[index]) &&
                                        projectItemInfo.isSameViewTypeAndClass(items[index + 1]) -> FwPartialDivider()

                                    // Only reached when the partial case failed; the empty-state
                                    // entry gets no divider at all.
                                    emptyStateItemInfo.isSameViewTypeAndClass(item) -> Unit
                                    else -> FwFullDivider()
                                }
                            },
                            modifier = Modifier.testTag("projectsScreen"),
                            topBar = {
                                AppBarLogo {
                                    // The badge is stacked inside the same Box as the bell icon so
                                    // it draws over it, and both share this one click target.
                                    IconButton(onClick = { delegate.onNotificationsClicked() }) {
                                        Box {
                                            Icon(
                                                Icons.Outlined.Notifications,
                                                stringResource(string.fw_notification_center),
                                                tint = MaterialTheme.colors.onSecondary
                                            )
                                            NotificationBadgeView(notifBadge)
                                        }
                                    }
                                    // The method reference is bound to the searchView read during
                                    // this composition.
                                    SearchIcon(
                                        onClick = searchView::onSearchIconClicked,
                                        tint = MaterialTheme.colors.onSecondary
                                    )
                                    // Toggling rather than setting true means a second tap on the
                                    // icon closes an open menu.
                                    IconButton(
                                        onClick = { menuVisibility = !menuVisibility },
                                        content = menuIconLambda
                                    )
                                    // Tapping outside or pressing back triggers onDismissRequest,
                                    // which only closes the menu and reports nothing to the
                                    // presenter.
                                    DropdownMenu(
                                        expanded = menuVisibility,
                                        onDismissRequest = { menuVisibility = false }
                                    ) {
                                        // Every item below clears menuVisibility before calling
                                        // the presenter, so the menu is already closing by the
                                        // time any screen or dialog the action opens appears.
                                        DropdownMenuItem(onClick = {
                                            menuVisibility = false
                                            delegate.openUserProfile()
                                        }) {
                                            // photoUrl is read with a safe call, so a null
                                            // currentUser passes a null imageUrl to the row.
                                            ProfileOverflowMenuItem(
                                                text = stringResource(string.fw_profile),
                                                imageFetcher = imageFetcher,
                                                imageUrl = delegate.currentUser?.photoUrl
                                            )
                                        }

                                        DropdownMenuItem(
                                            onClick = {
                                                menuVisibility = false
                                                delegate.onRetry()
                                            },
                                            content = dataItemLambda
                                        )

                                        DropdownMenuItem(
                                            onClick = {
                                                menuVisibility = false
                                                delegate.onRefresh()
                                            },
                                            content = refreshItemLambda
                                        )

                                        DropdownMenuItem(
                                            onClick = {
                                                menuVisibility = false
                                                delegate.onPause()
                                            },
                                            content = signOutItemLambda
                                        )

                                        DropdownMenuItem(
                                            onClick = {
                                                menuVisibility = false
                                                delegate.onSearchOpened()
                                            },
                                            content = supportItemLambda
                                        )
                                    }
                                }
                            },
                            swipeRefreshManager = swipeRefreshManager,
                            snackbarHost = { snackbarHostState ->
                                val backgroundColor = when (stateMessage) {
                                    is ProjectsPresenter.StateMessage.SuccessMessage -> MaterialTheme.colors.primary
                                    is ProjectsPresenter.StateMessage.ErrorMessage -> MaterialTheme.colors.error
                                    // Success and error take the theme's primary and error colors;
                                    // the empty case uses a fixed dark gray, though the effect
                                    // below never shows a snackbar for it.
                                    ProjectsPresenter.StateMessage.EmptyMessage -> Color.DarkGray
                                }
                                renderSnackbarHost(snackbarHostState, color = backgroundColor)
                            },
                            searchBarController = searchView,
                            items = items,
                            emptyState = contentLambda,
                            searchEmptyContent = {
                                EmptyStateTextWithFilter(string.fw_es_no_projects_search_mode, filterPatterns)
                            },
                            scaffoldContent = { scaffoldState ->
                                when (dialog) {
                                    // The dialog is dismissed before createProject runs, so the
                                    // creation request goes out with the presenter's dialog state
                                    // already cleared.
                                    ProjectsPresenter.Dialog.NewProject -> NewProjectDialog(
                                        object : ProjectCreationListener {
                                            // Receives both fields as entered in NewProjectDialog;
                                            // this listener does no checks of its own on them.
                                            override fun onProjectSubmitted(projectName: String, projectCode: String) {
                                                delegate.dismissDialog()
                                                delegate.createProject(projectName, projectCode)
                                            }
                                        },
                                        { delegate.dismissDialog() }
                                    )

                                    is ProjectsPresenter.Dialog.BlockedProject -> ConfirmDialog(
                                        content = stringResource(string.fw_blocked_project, dialog.projectName),
                                        onConfirm = { delegate.dismissDialog() },
                                        confirmButton = stringResource(android.R.string.ok),
                                        dismissButton = null
                                    )

                                    is ProjectsPresenter.Dialog.SyncProject -> ConfirmDialog(
                                        title = stringResource(string.fw_synchronizing_project_dialog_title),
                                        content = stringResource(string.fw_sure_want_to_start_synchronizing_project),
                                        onConfirm = { delegate.startSync(SyncAction.Start(dialog.projectId)) },
                                        onDismiss = { delegate.dismissDialog() }
                                    )

                                    is ProjectsPresenter.Dialog.EnableAutoSync -> ConfirmDialog(
                                        title = stringResource(string.fw_enable) + " " + dialog.projectName,
                                        content = stringResource(string.fw_auto_sync_project_modal_description),
                                        confirmButton = stringResource(string.fw_enable),
                                        onConfirm = { delegate.startSync(SyncAction.EnableAuto(dialog.projectId)) },
                                        onDismiss = { delegate.dismissDialog() }
                                    )

                                    is ProjectsPresenter.Dialog.EnableSync -> ConfirmDialog(
                                        title = stringResource(getEnableProjectStringRes(dialog.action.syncType)),
                                        content = stringResource(
                                            getAutoSyncDescriptionRes(dialog.action.syncType),
                                            dialog.projectName
                                        ),
                                        confirmButton = stringResource(string.fw_enable),
                                        onConfirm = { delegate.startSync(dialog.action) },
                                        onDismiss = { delegate.dismissDialog() }
                                    )

                                    is ProjectsPresenter.Dialog.QrProjectSelection -> ProjectSelectionDialog(
                                        stringResource(string.fw_hilti_qr_project_selection_title),
                                        dialog.projects,
                                        delegate::dismissDialog,
                                        { name, id, isChecked ->
                                            delegate.onQrProjectSelected(name, id, isChecked, dialog.projects)
                                        },
                                        Modifier
                                    )

                                    // Title and body come from a separate qr resource module; with
                                    // dismissButton set to null the only way out shown is the OK
                                    // button.
                                    ProjectsPresenter.Dialog.QrCodeNotLinked -> ConfirmDialog(
                                        title = stringResource(net.cydalio.qr.R.string.hilti_qr_code_not_linked),
                                        content = stringResource(net.cydalio.qr.R.string.hilti_qr_code_not_linked_try_again),
                                        confirmButton = stringResource(android.R.string.ok),
                                        onConfirm = delegate::dismissDialog,
                                        dismissButton = null
                                    )

                                    is ProjectsPresenter.Dialog.BasicUser -> ConfirmDialog(
                                        title = stringResource(string.fw_basic_user_dialog_title),
                                        content = stringResource(string.fw_basic_user_dialog_body),
                                        confirmButton = stringResource(android.R.string.ok),
                                        onConfirm = delegate::dismissDialog,
                                        dismissButton = null
                                    )

                                    // No dialog is drawn for None, and the else branch draws
                                    // nothing for any other dialog value as well.
                                    ProjectsPresenter.Dialog.None -> {}
                                    else -> {}
                                }

                                ShowDemoRequestDialog(
                                    requestDemoDialogStateManager,
                                    object : DemoRequester.DemoRequestCallback {
                                        // The result color tells whether the demo request succeeded
                                        override fun showMessage(messageStringRes: Int, color: Int) {
                                            // The message string is resolved eagerly from the
                                            // captured context, before the color decides whether
                                            // it is used.
                                            val message = context.getString(messageStringRes)
                                            // The ARGB int from the callback is wrapped as a
                                            // Compose Color so it can be compared with theme
                                            // colors converted the same way.
                                            val resultColor = Color(color)
                                            val errorColor = ThemeColors.cautionColor(context).toComposeColor()
                                            // Success is recognized only by exact equality with
                                            // the theme accent color; the early return keeps a
                                            // matching color from also reaching the error check.
                                            if (resultColor == ThemeColors.accentColor(context).toComposeColor()) {
                                                delegate.showDemoRequestSuccess(message)
                                                return
                                            }
                                            // Only an exact match with the caution color reports
                                            // an error. A color equal to neither, for example a
                                            // plain gray, leads to no presenter call, so that
                                            // message is never shown.
                                            if (resultColor == errorColor) {
                                                delegate.showDemoRequestError(message)
                                            }
                                        }
                                    }
                                )

                                LaunchedEffect(stateMessage.message) {
                                    // The effect is keyed on the message text, so it restarts only
                                    // when that text changes; a new state carrying the same text
                                    // does not show it again.
                                    if (stateMessage != ProjectsPresenter.StateMessage.EmptyMessage) {
                                        // showSnackbar suspends until the snackbar is dismissed or
                                        // times out, so the delayed clear below waits for the
                                        // snackbar to go away. If the key changes first, the
                                        // effect is cancelled and restarted with the new message.
                                        scaffoldState.snackbarHostState.showSnackbar(stateMessage.message)
                                    }
                                    // Runs even for EmptyMessage, where nothing was shown, so the
                                    // presenter's clearing step follows every change of message
                                    // text.
                                    delegate.clearMessageAfterDelay()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
