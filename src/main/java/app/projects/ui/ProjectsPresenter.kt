package app.projects.ui

import adapter.AdapterItem
import android.content.Context
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.cydalio.view.ProjectSyncState
import app.fields.ContextMenuItem
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.gardebex.SignOutManager
import app.qr.selection.QrSelectionState
import app.search.state.SearchBarController
import app.ui.compose.DemoRequestController
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.UiText
import app.dialog.ConfirmDialogs
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.projects.view.ProjectActionType
import net.cydalio.app.features.user.projects.view.SignOutState
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.networking.Priority
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.Project
import net.cydalio.models.User
import net.cydalio.models.lib.FatProject

/**
 * The projects screen's state for ProjectsComposeUi: ProjectListPresenter pushes the list,
 * notification count and deep-link results in through ProjectsView, and every user action is
 * answered here or handed to the controller's Actions.
 */
@Stable
class ProjectsPresenter(
    private val appComponent: AppComponent,
    private val currentUserId: Long,
    private val subscriberForUi: RecordSubscriber,
    val swipeRefreshManager: SwipeRefreshManager,
    private val actions: Actions
) : ProjectsView, FilterController.FilteredItemsListener, SignOutManager.SignOutCallbacks {

    /** What the screen asks of its controller: navigation and the project creation flow. */
    interface Actions {
        fun openProject(project: FatProject, entityData: DeepLinkTarget.DeepLinkEntity?)
        fun openProjectDetails(projectId: UUID)
        fun openNotifications()
        fun openUserAccount(userId: Long)
        fun openDataSettings()
        fun openSupport()
        fun createProject(name: String, code: String)
        fun shareProject(projectId: UUID)
        fun removeFromDevice(projectId: UUID)
        fun waitForRemoteSync(callback: ConfirmDialogs.ConfirmCallback)
        fun refreshProjects()
        fun signOutOfSso(auth0ClientId: String)
    }

    sealed class StateMessage(val message: String) {
        class SuccessMessage(message: String) : StateMessage(message)
        class ErrorMessage(message: String) : StateMessage(message)
        object EmptyMessage : StateMessage("")
    }

    sealed class Dialog {
        object None : Dialog()
        object NewProject : Dialog()
        object QrCodeNotLinked : Dialog()
        object BasicUser : Dialog()
        class BlockedProject(val projectName: String) : Dialog()
        class SyncProject(val projectId: UUID) : Dialog()
        class EnableAutoSync(val projectId: UUID, val projectName: String) : Dialog()
        class EnableSync(val action: SyncAction.EnableEntity, val projectName: String) : Dialog()
        class QrProjectSelection(val projects: QrSelectionState.MultiProjectResult) : Dialog()
    }

    data class UiState(
        val items: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val filterPatterns: ImmutableList<Pattern> = ImmutableList(),
        val contextMenuItems: ImmutableList<ContextMenuItem<*>> = ImmutableList(
            listOf(
                ContextMenuItem(ProjectActionType.SHARE_LINK, text = UiText.Resource(R.string.fw_share)),
                ContextMenuItem(ProjectActionType.REMOVE_FROM_DEVICE,
                    text = UiText.Resource(R.string.fw_remove_project_from_device))
            )
        ),
        val dialog: Dialog = Dialog.None,
        val stateMessage: StateMessage = StateMessage.EmptyMessage,
        val notificationCount: Long = 0,
    )

    private val state = mutableStateOf(UiState())
    val uiState: UiState get() = state.value

    private fun update(change: UiState.() -> UiState) {
        state.value = state.value.change()
    }

    val signOutFlow = MutableStateFlow(SignOutState.None)

    /** The project list with the id filter the list presenter sets and the search patterns. */
    private val filterGenerator = FilteredAiListGenerator()
    private val adapter = FilterController2(FilteredAdapterList(filterGenerator, this))

    val searchView = SearchBarController(appComponent.config, searchListenerCallback = TextBasedFilterCallback(adapter))
    val requestDemoDialogStateManager = DemoRequestController(appComponent)

    val currentUser: User?
        get() = appComponent.userRepository.getUser()

    private val projects = mutableMapOf<UUID, FatProject>()

    //<editor-fold desc="ProjectsView">
    override fun isReady() = true

    override fun onFilterChanged(filter: Filter) {
        filterGenerator.clearFilters()
        filterGenerator.addFilter(filter)
        adapter.refresh()
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        update { copy(items = ImmutableList(filteredAdapterItemList), filterPatterns = ImmutableList(adapter.getPatterns())) }
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        adapterItems.mapNotNull { it.getItem() as? FatProject }.forEach { projects[it.project.id] = it }
        adapter.updateItems(adapterItems)
    }

    override fun showEmptyState() {
        adapter.updateItems(emptyList())
    }

    /** The deep-linked QR entity isn't in the list yet: the list is refreshed to find it. */
    override fun showRefreshing() = actions.refreshProjects()

    override fun showProjectDetails(selectedProjectId: UUID, projectName: String, externalId: String) {
        update { copy(dialog = Dialog.SyncProject(selectedProjectId)) }
    }

    override fun showProjectCount(count: Long) {
        update { copy(notificationCount = count) }
    }

    override fun showMessage(text: String) {
        update { copy(stateMessage = StateMessage.ErrorMessage(text)) }
    }

    /** A deep-linked entity of a project that doesn't sync yet asks to enable the sync first. */
    override fun showEntity(fatProject: FatProject, entityData: DeepLinkTarget.DeepLinkEntity?) {
        if (entityData != null && !fatProject.canSync) {
            update {
                copy(dialog = Dialog.EnableSync(SyncAction.EnableEntity(fatProject.project.id, entityData.entityType),
                    fatProject.project.name))
            }
        } else {
            actions.openProject(fatProject, entityData)
        }
    }

    override fun showExportOptions(outputType: QrSelectionState.MultiProjectResult) {
        update { copy(dialog = Dialog.QrProjectSelection(outputType)) }
    }
    //</editor-fold>

    //<editor-fold desc="User actions">
    fun onProjectClicked(project: FatProject) {
        if (project.canSync) {
            actions.openProject(project, null)
        } else {
            update { copy(dialog = Dialog.EnableAutoSync(project.project.id, project.project.name)) }
        }
    }

    fun onProjectDetailsClicked(projectId: UUID) {
        appComponent.fileStore.trackProjectSelected(projectId)
    }

    fun openProjectDetails(context: Context, projectId: UUID) = actions.openProjectDetails(projectId)

    fun onProjectAction(project: Project, actionType: ProjectActionType) = when (actionType) {
        ProjectActionType.SHARE_LINK -> actions.shareProject(project.id)
        ProjectActionType.REMOVE_FROM_DEVICE -> actions.removeFromDevice(project.id)
    }

    fun onNewProjectClicked() = update { copy(dialog = Dialog.NewProject) }

    fun createProject(name: String, code: String) = actions.createProject(name, code)

    fun onNotificationsClicked() = actions.openNotifications()

    fun openUserProfile() = actions.openUserAccount(currentUserId)

    /** The menu's data entry and the sign-out overlay's settings both open the data settings. */
    fun onRetry() = actions.openDataSettings()

    fun onFilterClosed() = actions.openDataSettings()

    fun onSearchOpened() = actions.openSupport()

    fun onRefresh() = actions.refreshProjects()

    /** The menu's sign-out entry. */
    fun onPause() {
        SignOutManager.startUserInitiatedSignOut(subscriberForUi, appComponent, WeakReference(this))
    }

    /** Every sync dialog enables the project for this user, then syncs it first. */
    fun startSync(action: SyncAction) {
        dismissDialog()
        // The project becomes syncable for this user (as ProjectSettingsUpdater's change, but applied before
        // this returns: the sync request below skips a project that is not syncable yet).
        appComponent.dialogFactory.notifySyncChanges(listOf(ProjectSyncState(action.projectId, true)),
            SyncChangeListener.CompletionOptions.forMainThread(true))
        appComponent.authStore.syncProject(action.projectId, Priority.MAXIMUM_PRIORITY)
    }

    fun onQrProjectSelected(name: String, id: UUID, isChecked: Boolean, projects: QrSelectionState.MultiProjectResult) {
        dismissDialog()
        val fatProject = this.projects[id]
        if (fatProject != null) onProjectClicked(fatProject) else update { copy(dialog = Dialog.QrCodeNotLinked) }
    }

    fun dismissDialog() = update { copy(dialog = Dialog.None) }

    fun showDemoRequestSuccess(message: String) = update { copy(stateMessage = StateMessage.SuccessMessage(message)) }

    fun showDemoRequestError(message: String) = update { copy(stateMessage = StateMessage.ErrorMessage(message)) }

    suspend fun clearMessageAfterDelay() {
        delay(MESSAGE_CLEAR_DELAY_MS)
        update { copy(stateMessage = StateMessage.EmptyMessage) }
    }
    //</editor-fold>

    //<editor-fold desc="Sign out">
    override fun showSignOutProgress() {
        signOutFlow.value = SignOutState.Started
    }

    /** Only an SSO user's sign-out ends here (SignOutManager restarts the app for the others). */
    override fun onSignOutComplete(auth0ClientId: String) {
        signOutFlow.value = SignOutState.Completed
        actions.signOutOfSso(auth0ClientId)
    }

    override fun waitForRemoteSync(callback: ConfirmDialogs.ConfirmCallback) = actions.waitForRemoteSync(callback)

    override suspend fun awaitSignOutReady() {}

    override fun handleSignOutError(e: Throwable): Boolean {
        signOutFlow.value = SignOutState.Error
        return false
    }
    //</editor-fold>

    private companion object {
        const val MESSAGE_CLEAR_DELAY_MS = 4000L
    }
}
