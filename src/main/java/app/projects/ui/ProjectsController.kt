package app.projects.ui

import android.os.Bundle
import api.ProjectService
import api.UserApi
import app.dialog.ConfirmDialogs
import app.events.screens.NullEvent
import app.prefs.BundleHelper
import app.project.create.ProjectCreator
import app.projects.presentation.NotificationCountLoader
import app.projects.presentation.ProjectListPresenter
import app.projects.presentation.ProjectsEventSubscriber
import app.util.ShareHelper
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.cydalio.view.ProjectSyncState
import com.bluelinelabs.conductor.RouterTransaction
import features.support.ui.SupportController
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.lib.utils.UriUtils
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.app.ui.activities.unauthenticated.SingleSignOutActivity
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.tables.TableName
import net.cydalio.models.lib.FatProject

/**
 * The signed-in home screen: the user's projects. A project id (and an entity in it) in the args
 * is the deep-link target opened once its project is in the list.
 */
class ProjectsController(args: Bundle) :
    UiController<ProjectsController.ProjectsView, ProjectsComposeUi>(ProjectsView::class, args),
    ProjectsPresenter.Actions, ProjectCreator.ProjectCreationCallback {

    /** What the projects screen asks of its host activity. */
    interface ProjectsView {
        fun openProjectEntity(projectId: UUID, projectName: String, entityType: ProjectEntityType? = null, showOnboarding: Boolean)
        fun openProject(projectId: UUID)
        fun openDashboard()
        fun openDefaultLanding()
        fun openUserAccount(userId: Long)
    }

    private val syncTarget: DeepLinkTarget? = BundleHelper.getUuid(args, PROJECT_ID_KEY)?.let { projectId ->
        val entityId = BundleHelper.getUuid(args, ENTITY_ID_KEY)
        val entityType = BundleHelper.getString(args, ENTITY_TYPE_KEY)?.let(ProjectEntityType::valueOf)
        if (entityId != null && entityType != null) {
            DeepLinkTarget.DeepLinkEntity(projectId, entityId, entityType)
        } else {
            DeepLinkTarget.DeepLinkProject(projectId)
        }
    }

    private var presenter: ProjectsPresenter? = null

    /** Loading while the project list syncs; a pull to refresh sets it before the sync starts. */
    private val projectsSync = SyncViewModel(listOf(TableName.PROJECTS))

    override fun createUi(): ProjectsComposeUi {
        val screen = ProjectsPresenter(appComponent, currentUserId, getSubscriberForUi(null),
            SwipeRefreshManager(projectsSync.isLoading, ::refreshProjects), this)
        presenter = screen
        val listPresenter = ProjectListPresenter(screen, syncTarget, ListStrings(), null)
        registerPresenter(listPresenter)
        listPresenter.addListener(ProjectsEventSubscriber(appComponent.logger, WeakReference(listPresenter)))
        listPresenter.addListener(
            NotificationCountLoader(
                appComponent.daos.userNotificationDao,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThread(),
                appComponent.logger,
                WeakReference(listPresenter)
            )
        )
        return ProjectsComposeUi(
            screen,
            appComponent.viewportCache,
            ProjectListPresenter.itemKeyCache,
            ProjectListPresenter.projectKeyCache,
            ProjectListPresenter.headerKeyCache,
            ProjectListPresenter.stringKeyCache
        )
    }

    override fun onUiAttached(ui: ProjectsComposeUi) {
        observeSync(projectsSync)
        dispatcher.post(NullEvent())
    }

    private inner class ListStrings : ProjectListPresenter.ProjectListStrings {
        override val newProjectCta get() = getString(R.string.fw_create_first_project).toString()
        override val syncedSectionTitle get() = getString(R.string.fw_enabled_projects_in_caps).toString()
        override val loadErrorMessage get() = getString(R.string.fw_could_not_load_requested_data).toString()
        override val unsyncedSectionTitle get() = getString(R.string.fw_disabled_projects_in_caps).toString()
    }

    //<editor-fold desc="ProjectsPresenter.Actions">
    override fun openProject(project: FatProject, entityData: DeepLinkTarget.DeepLinkEntity?) {
        callbacks?.openProjectEntity(project.project.id, project.project.name, entityData?.entityType, false)
    }

    override fun openProjectDetails(projectId: UUID) {
        callbacks?.openProject(projectId)
    }

    override fun openNotifications() {
        callbacks?.openDashboard()
    }

    override fun openUserAccount(userId: Long) {
        callbacks?.openUserAccount(userId)
    }

    override fun openDataSettings() {
        callbacks?.openDefaultLanding()
    }

    override fun openSupport() {
        router.pushController(RouterTransaction.with(SupportController.create()))
    }

    override fun createProject(name: String, code: String) {
        val services = appComponent.secureStore
        val daos = appComponent.daos
        ProjectCreator(
            appComponent.userRepository,
            services.getService(UserApi::class.java),
            services.getService(ProjectService::class.java),
            appComponent.moshi,
            appComponent.config,
            appComponent.database,
            daos.projectDao,
            daos.syncableProjectDao,
            daos.projectUserDao,
            appComponent.logger,
            appComponent.syncService,
            appComponent.fileStore,
            app.sync2.ProjectCreator,
            net.cydalio.app.db.curation.ProjectCreator,
            WeakReference(this)
        ).createProject(appComponent.formatter.getSyncService().createProject(name, code))
    }

    /** The project list of every region the device user knows is fetched again. */
    override fun refreshProjects() {
        projectsSync.setLoading(true)
        val deviceUser = appComponent.userRepository.getLastDeviceUser() ?: return
        TargetBackend.knownRegionsForDeviceUser(deviceUser)
            .forEach { appComponent.authStore.requestRefresh(Priority.DEFAULT_PRIORITY, it) }
    }

    override fun shareProject(projectId: UUID) {
        val activity = activity ?: return
        val name = appComponent.daos.projectDao.findById(projectId)?.name ?: return
        ShareHelper.shareText(activity, name, UriUtils.projectUrl(projectId))
    }

    /** The project stops syncing for this user and its data leaves the device. */
    override fun removeFromDevice(projectId: UUID) {
        // As ProjectSettingsUpdater does: the project stops syncing and is queued for removal;
        // ProjectRemovalHandler clears its data on the ProjectSyncBatch that follows.
        appComponent.dialogFactory.notifySyncChange(ProjectSyncState(projectId, false),
            SyncChangeListener.CompletionOptions.forMainThread(true))
    }

    /** The SSO provider's sign-out (SingleSignOutActivity opens its logout page); the device user goes and the app starts again. */
    override fun signOutOfSso(auth0ClientId: String) {
        val context = appComponent.appContext.appContext
        context.startActivity(SingleSignOutActivity.createIntent(context, auth0ClientId))
        appComponent.userRepository.clearDeviceUser()
    }

    override fun waitForRemoteSync(callback: ConfirmDialogs.ConfirmCallback) {
        val activity = activity ?: return
        attachDialog(ConfirmDialogs.showConfirmDialog(activity, getString(R.string.fw_confirm_sign_out).toString(),
            callback = callback))
    }
    //</editor-fold>

    //<editor-fold desc="ProjectCreator.ProjectCreationCallback">
    override fun onOverLimit() {
        presenter?.showMessage(getString(R.string.fw_over_limit_on_free_plan).toString())
    }

    override fun onCreationStarted() {
        projectsSync.setLoading(true)
    }

    override fun onCreationFinished(isSuccessful: Boolean) {
        projectsSync.setLoading(false)
        presenter?.dismissDialog()
    }

    override fun showErrorMessage(messageStringRes: Int) {
        presenter?.showMessage(getString(messageStringRes).toString())
    }
    //</editor-fold>

    companion object Factory {
        private val CLASS_NAME = ProjectsController::class.qualifiedName
        private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"
        private val ENTITY_ID_KEY = "$CLASS_NAME#entity_id_key"
        private val ENTITY_TYPE_KEY = "$CLASS_NAME#entity_type_key"

        fun newInstance(
            syncProject: UUID? = null,
            syncEntityId: UUID? = null,
            syncEntityType: ProjectEntityType? = null
        ) = ProjectsController(Bundle().apply {
            BundleHelper.putUuid(this, PROJECT_ID_KEY, syncProject)
            BundleHelper.putUuid(this, ENTITY_ID_KEY, syncEntityId)
            BundleHelper.putString(this, ENTITY_TYPE_KEY, syncEntityType?.name)
        })

        /** The projects list, opening the given project once it is listed. */
        fun newInstanceWithDefaults(projectId: UUID? = null) = newInstance(projectId)
    }
}
