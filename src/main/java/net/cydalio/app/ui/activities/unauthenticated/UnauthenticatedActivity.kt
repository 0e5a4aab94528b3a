/*
 * Hosts every screen of the app as a Conductor controller on one router, and serves as the host,
 * navigator and callback object for the many controller interfaces it implements. Most callbacks
 * either push a new screen through pushScreen or pop the top screen, but only when its tag matches
 * one controller class. Tags come from controllerTag, and pushes use a fade transition and are
 * trimmed to maxBackstackSize. onCreate must restore the auto-shown flag, attach the router, bind
 * the sync indicator and only then build the first backstack, because router and
 * networkActivityIndicator are lateinit. Sync callbacks from syncManager show snackbars whose
 * actions rebuild the backstack for a project or a deep-linked entity. Between onStop and onStart
 * a cover controller sits on top of the stack.
 */
package net.cydalio.app.ui.activities.unauthenticated

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler

import account.profile.UserAccountController
import app.analytics2.MixpanelTracker
import app.ui.base.ArgsController
import app.ui.activity.BaseActivity
import app.bim.BimsController
import app.prefs.BundleHelper
import clicks.ClickDebouncer
import app.ui.controllers.RfiAssignToManagerController
import app.ui.controllers.RfiPropertiesController
import app.ui.controllers.SheetPropertiesController
import app.ui.controllers.SubmittalActionsController
import app.ui.controllers.SubmittalDetailsController
import app.dialog.ProgressDialogs
import app.cache.FileCacheSyncManager
import app.raltatra.FormMediaPagingController
import app.forms.factory.AccessibilityCheckerFactory
import app.form3.FillableFormController
import app.form3.FormController
import app.form3.FormRecordValueController
import app.locations.LocationsController
import app.navigation.ProjectSyncTracker
import app.navigation.RouterAttacher
import app.navigation.StackBuilder
import app.navigation.createFadeChangeHandler
import app.navigation.getFinishedDownloadingStringRes
import app.navigation.withFadeTransition
import overview.ProjectOverviewController
import app.photos.ui.ExistingPhotosController
import app.photos.ui.PhotosController
import app.dashboard.ProjectController
import app.projectsettings.ProjectSettingsController
import app.projects.ui.ProjectsController
import app.qrcode.QrCodeController
import app.qrcode.QrCodeDisplayData
import qrscan.ScanLauncher
import qrscan.ScanMode
import qrscan.ScanResultHandler
import app.planselection.PlanSheetSelectionController
import app.specs.ui.SpecsController
import app.sync2.NetworkingJobsMonitor
import app.sync2.ProjectSyncManager
import app.reports.TasksController
import app.belmetia.selection.DefaultTaskListNavigator
import app.task.ui.TaskPropertiesController
import app.attach.TaskController
import app.cydalio.view.MatchContentForPlan
import app.cydalio.view.TeamType
import app.projectuser.ProjectUserController
import app.weather.WeatherDetailController
import welcome.WelcomeController

import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.compare.CompareController
import net.cydalio.app.features.user.project.plans.crop.SheetCropController
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.features.user.project.plans.properties.PlanPropertiesController
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.app.lib.QrCodeAction
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import app.invite.search.InviteUserSearchController
import app.invite.view.InviteUserFragment
import net.cydalio.app.ui.controllers.authenticated.MultiHyperlinkController
import net.cydalio.app.ui.controllers.authenticated.NotificationCenterController
import net.cydalio.app.ui.controllers.authenticated.RfiMediaPagingController
import features.support.ui.SupportController
import net.cydalio.app.ui.controllers.authenticated.TaskMediaPagingController
import net.cydalio.app.ui.controllers.unauthenticated.CachePreferencesController
import net.cydalio.app.ui.controllers.unauthenticated.TutorialController
import net.cydalio.app.ui.controllers.unauthenticated.UiController
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.lib.SyncProgressController
import net.cydalio.app.ui.lib.SnackBarAction
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.ToolbarIcons
import net.cydalio.logger.Lumber
import net.cydalio.widgets.views.progress.ProgressBar

import org.joda.time.LocalDate

import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.reflect.KClass
import kotlin.reflect.jvm.jvmName

import kotlinx.coroutines.launch
import app.config.AppConfigManager
import app.update.UpdateDialogController
import net.cydalio.app.lib.AppStoreLauncher
import net.cydalio.app.networking.jsonModels.AppConfig
import kotlinx.coroutines.withContext

/**
 * Abstract, so only a subclass is started. buildIntent in the companion always targets
 * HomeActivity. Many interface getters below return this activity itself, so each controller that
 * asks its host for a collaborator talks back to the same object.
 */
abstract class UnauthenticatedActivity :
    BaseActivity(R.layout.fw_activity_container_with_nw_indicator),
    ToolbarActions,
    SupportController.SupportHost,
    CachePreferencesController.CachePreferencesListener,
    ExistingPhotosController.Host,
    FillableFormController.FillableFormListener,
    FormController.FormControllerCallbacks,
    FormRecordValueController.FormRecordValueView,
    RfiAssignToManagerController.Dependencies,
    LocationsController.LocationsArgs,
    NotificationCenterController.NotificationCenterHost,
    MultiHyperlinkController.MultiHyperlinkHost,
    PagingPlansController.Navigator,
    PhotosController.Host,
    PlanPropertiesController.PlanPropertiesCallbacks,
    PlanSheetSelectionController.PlanSheetSelectionHost,
    ProjectController.Callbacks,
    ProjectsController.ProjectsView,
    ProjectUserController.ScreenArgs,
    SheetCropController.CropCallback,
    CompareController.Callback,
    SubmittalDetailsController.Host,
    SubmittalActionsController.Host,
    TaskController.TaskControllerCallbacks,
    TaskPropertiesController.TaskPropertiesCallback,
    AccessibilityCheckerController.CheckerCallback,
    RfiPropertiesController.PropertiesHost,
    TutorialController.FinishListener,
    SheetPropertiesController.Host,
    WelcomeController.Host,
    UserAccountController.UserAccountCallbacks,
    WeatherDetailController.AppBarIconSource,
    TasksController.TasksListener,
    QrCodeController.UiProvider,
    ProjectOverviewController.Host,
    ProjectSettingsController.AppContextProvider,
    InviteUserFragment.InviteUserNavigator,
    InviteUserSearchController.InviteSearchHost,
    ScanLauncher.ActivityHost,
    ScanResultHandler.ScanHost,
    ProjectSyncTracker.SyncListener,
    AppConfigManager.AppConfigListener,
    UpdateDialogController.UpdateDialogCallback {

    companion object {
        /**
         * Every key is prefixed with the qualified class name, so the intent extras and
         * saved-state entries cannot clash with keys that other code puts in the same bundles.
         */
        private val CLASS_NAME = UnauthenticatedActivity::class.qualifiedName
        private val ROUTER_STACK_BUILDER_KEY = "$CLASS_NAME.router_stack_builder_key"
        private val AUTO_SHOW_USER_ACCOUNT_KEY = "$CLASS_NAME.auto_show_user_account_if_valid_id"
        private val USER_ACCOUNT_AUTO_SHOWN_KEY =
            "$CLASS_NAME.user_account_already_auto_shown"

        /**
         * Builds the launch intent for the home screen, so that callers don't pass the key strings themselves.
         */
        fun buildIntent(context: Context, stackBuilder: StackBuilder?, autoShowUserAccountIfValidId: Long) =
            Intent(context, HomeActivity::class.java).apply {
                putExtras(Bundle().apply {
                    // setInitialBackstack reads this with a default of -1 and acts only on a value
                    // above 0. A caller passes 0 or a negative id to skip the user account screen,
                    // and 42 to add UserAccountController(42, true) above the projects list.
                    BundleHelper.putLong(this, AUTO_SHOW_USER_ACCOUNT_KEY, autoShowUserAccountIfValidId)
                    // A null builder is allowed. restoreRouterState finds no parcelable and falls
                    // back to the default projects list.
                    BundleHelper.putParcelable(this, ROUTER_STACK_BUILDER_KEY, stackBuilder)
                })

            }
    }

    // Assigned in initRouter during onCreate. Any read before that, for example a callback that
    // arrives before onCreate, throws UninitializedPropertyAccessException.
    private lateinit var router: Router
    // Makes sure the user account screen is added by setInitialBackstack at most once.
    // onSaveInstanceState stores it and restoreAutoShownFlag reads it back, so a recreated
    // activity does not add the screen again.
    private var autoShownUserAccount: Boolean = false

    // The activity registers itself on this tracker in onCreate and unregisters in onDestroy.
    // syncProject and syncEntity choose what the tracker watches, and onProjectSynced and
    // onEntitySynced turn its results into snackbars.
    private val syncManager: ProjectSyncTracker = this.appComponent.pdfExporter
    // Supplies the io() and main() contexts used when the synced-project snackbar loads the
    // project name, and the dispatchers handed to the ScanLauncher.
    private val coroutineDispatchers = appComponent.clock


    // Assigned by setupSyncIndicator in onCreate. onResume and onPause start and stop it, so it
    // must exist before the first onResume.
    private lateinit var networkActivityIndicator: SyncProgressController

    /**
     * Listeners registered with the networking jobs monitor in [onCreate] and removed again in [onDestroy].
     */
    private val syncStoreRef: WeakReference<NetworkingJobsMonitor.JobsMonitorListener> by lazy {
        // lazy keeps one WeakReference instance, so removeListener in onDestroy gets the same
        // object that addListener got in onCreate. It also defers reading syncStore, which is
        // declared further down, until after construction.
        WeakReference(syncStore)
    }

    // Same pattern as syncStoreRef: the reference is built once on first use and reused for
    // removal.
    private val userStoreRef: WeakReference<NetworkingJobsMonitor.JobsMonitorListener> by lazy {
        WeakReference(userStore)
    }
    /** Loading dialog shown through [showLoading] */
    private var loadingDialog: ProgressDialogs.ProgressDialogData? = null

    // Upper bound used by trimBackstack after every pushScreen.
    private val maxBackstackSize = 10

    // The tag depends only on the controller's class, so two instances of one class share a tag.
    // topTag comparisons and popToTag therefore match by class, not by instance.
    private fun tagFor(controller: Controller) = controllerTag(controller::class)

    // Both stores are handed to networkingJobsMonitor as JobsMonitorListener through the weak
    // references above.
    private val syncStore: FileCacheSyncManager = appComponent.locationProvider
    private val userStore: ProjectSyncManager = appComponent.uploadQueue

    // Built lazily on the first scan call. The activity is held only through WeakReference, and
    // the deep-link provider creates its intent for DeepLinkHandlerActivity from this activity
    // when ScanResultHandler asks for it.
    val pageModeController: ScanLauncher by lazy {
        ScanLauncher(
            ScanResultHandler(object : ScanResultHandler.DeeplinkIntentProvider { override fun createIntent() = DeepLinkHandlerActivity.createIntent(this@UnauthenticatedActivity) }, WeakReference(this)),
            coroutineDispatchers,
            WeakReference(this)
        )
    }

    // The current field value is the fallback, so a fresh start keeps false. This must run before
    // restoreRouterState, because setInitialBackstack checks the flag.
    private fun restoreAutoShownFlag(savedInstanceState: Bundle?) {
        autoShownUserAccount = BundleHelper.getBoolean(
            savedInstanceState,
            USER_ACCOUNT_AUTO_SHOWN_KEY,
            autoShownUserAccount
        )
    }

    // Searches from the top for the first entry that is not the cover screen and uses only that
    // one entry. For [Projects, X, Cover], X is checked. If X is not an ArgsController the result
    // is null, even when a deeper entry carries a project id.
    private fun currentProjectId(): UUID? {
        val projectController = router.backstack.lastOrNull {
            !isUnauthenticatedController(it.controller)
        }?.controller as? ArgsController<*>
        return projectController?.getProjectIdValue()
    }

    private fun isUnauthenticatedController(controller: Controller): Boolean {
        // Compares by tag string, so only a controller whose class is UiController.Cover counts as
        // the cover.
        return tagFor(controller) == controllerTag(UiController.Cover::class)
    }

    private fun isOfflineEnabled(): Boolean {
        // Its result is passed as isFormsRedesignEnabled to AccessibilityCheckerFactory by both
        // openEntity and openForm.
        return appComponent.searchIndex.isFormsRedesignEnabled()
    }


    /**
     * Pushes the controller and trims the backstack.
     */
    private fun pushScreen(controller: Controller) {
        // Trimming runs after the push, so the new screen is always among the entries kept.
        router.pushController(controller.toTransaction())
        trimBackstack(router)
    }

    private fun setInitialBackstack() { // Initially show the list of projects
        // Builds [Projects] or [Projects, UserAccount]. With a valid extra id and the flag still
        // false, the flag is set first, so later calls in this activity instance skip the account
        // screen.
        val backstack = mutableListOf<RouterTransaction>()
        val firstProject = ProjectsController.newInstanceWithDefaults().toTransaction()
        backstack.add(firstProject)

        val autoShowUserAccountIfValidId =
            BundleHelper.getLong(intent.extras, AUTO_SHOW_USER_ACCOUNT_KEY, -1L)
        if (autoShowUserAccountIfValidId > 0L && !autoShownUserAccount) {
            autoShownUserAccount = true
            backstack.add(UserAccountController.newInstance(autoShowUserAccountIfValidId, true).toTransaction())
        }
        // Replaces the whole stack at once, with the fade handler taken from the root transaction.
        router.setBackstack(backstack, firstProject.createFadeChangeHandler())
    }

    private fun resetToProject(projectId: UUID) {
        // Drops every open screen and leaves one projects list opened with this project id. This
        // is the action of the synced-project snackbar.
        val firstProject = ProjectsController.newInstanceWithDefaults(projectId).toTransaction()
        router.setBackstack(listOf(firstProject), firstProject.createFadeChangeHandler())
    }

    /**
     * Opens the given entity directly, rebuilding the backstack on top of the projects list
     */
    private fun openEntity(entityData: DeepLinkTarget.DeepLinkEntity) {
        val projectId: UUID = entityData.projectId
        val entityId = entityData.entityId
        val entityType = entityData.entityType
        val daos = appComponent.daos
        val projectName = daos.projectDao.findById(projectId)?.name ?: return
        val routerBackstack = mutableListOf<RouterTransaction>()
        // A fresh projects list at the bottom, so Back from the opened entity goes through its
        // project to the home list.
        val cleanHome = ProjectsController.newInstanceWithDefaults().toTransaction()
        routerBackstack.add(cleanHome)

        // Used as an expression over the enum, so the compiler requires a branch for every
        // ProjectEntityType. Most branches push the project screen for the entity's group and
        // return the entity screen, which gives three entries in total.
        val currentProjectScreen = when (entityType) {
            ProjectEntityType.PLANS -> {
                routerBackstack.add(
                    ProjectController.createAccessibilityChecker(
                        projectId,
                        projectName,
                        entityType.group,
                        false
                    ).toTransaction()
                )
                PagingPlansController.newInstance(
                    projectId,
                    TeamType.NoTeam,
                    entityId,
                    searchFilterPattern = ""
                ).toTransaction()
            }
            ProjectEntityType.TASKS -> {
                routerBackstack.add(
                    ProjectController.createAccessibilityChecker(
                        projectId,
                        projectName,
                        entityType.group,
                        false
                    ).toTransaction()
                )
                // The false flag opens the task as an existing one, not as a creation.
                TaskController.createAccessibilityController(entityId, projectId, false).toTransaction()
            }
            ProjectEntityType.FORMS -> {
                routerBackstack.add(
                    ProjectController.createAccessibilityChecker(
                        projectId,
                        projectName,
                        entityType.group,
                        false
                    ).toTransaction()
                )
                // If the form or its template is missing, the function returns here. The partly
                // built list is discarded and the router keeps its current stack.
                val form = daos.formDao.findById(entityId) ?: return
                val template = daos.formTemplateDao.findById(form.formTemplateId) ?: return
                AccessibilityCheckerFactory.createAccessibilityChecker(
                    formId = form.id,
                    formName = form.name,
                    formSequenceNumber = form.sequenceNumber,
                    formTemplateName = template.name,
                    includeInviteUserOption = true,
                    projectId = projectId,
                    isFormCreation = false,
                    isFillableForm = form.isPDFForm,
                    isFormsRedesignEnabled = isOfflineEnabled()
                ).toTransaction()
            }
            ProjectEntityType.SUBMITTALS -> {
                routerBackstack.add(
                    ProjectController.createAccessibilityChecker(
                        projectId,
                        projectName,
                        entityType.group,
                        false
                    ).toTransaction()
                )
                SubmittalDetailsController.newInstance(entityId, projectId).toTransaction()
            }
            ProjectEntityType.RFIS -> {
                routerBackstack.add(
                    ProjectController.createAccessibilityChecker(
                        projectId,
                        projectName,
                        entityType.group,
                        false
                    ).toTransaction()
                )
                // A missing RFI gives a null group id, and the RFI screen is still opened with it.
                val pmGroupId = appComponent.daos.rfiDao.findById(entityId)?.creatorPmGroupId
                RfiPropertiesController.newInstance(
                    entityId,
                    projectId,
                    pmGroupId
                ).toTransaction()
            }
            ProjectEntityType.SPECS -> {
                // No separate entity screen for specs: the section id goes as a string in the
                // project screen's initial arguments, so the stack is only [home, project].
                ProjectController.createAccessibilityChecker(projectId, projectName, Group.SPECS, false, initialControllerArgs = bundleOf(SpecsController.initialSpecSectionIdKey to entityId.toString())).toTransaction()
            }
            ProjectEntityType.BIMS -> {
                // Same as specs: the BIM id is passed as a string initial argument and no third
                // screen is added.
                ProjectController.createAccessibilityChecker(projectId, projectName, Group.BIMS, false, initialControllerArgs = bundleOf(BimsController.initialBimKey to entityId.toString())).toTransaction()
            }
            ProjectEntityType.HILTI_QR -> {
                // Navigation is left to DefaultTaskListNavigator. The early return skips
                // setBackstack, so this function does not touch the router.
                DefaultTaskListNavigator(appComponent).openForScannedEntity(entityData, this)
                return
            }
        }
        routerBackstack.add(currentProjectScreen)
        router.setBackstack(routerBackstack, cleanHome.createFadeChangeHandler())
    }

    private fun showFloorplanPlaceholder(showPlaceholder: Boolean) {
        // Repeated true calls reuse one dialog and call show only while it is not already showing.
        // A false call with no dialog does nothing.
        if (showPlaceholder) {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogs.createProgressDialog(this)
            }
            loadingDialog?.dialog?.takeIf { !it.isShowing() }?.show()
        } else {
            loadingDialog?.dialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun setupSyncIndicator() {
        val activityIndicatorLayout: ProgressBar = findViewById(R.id.nw_activity_indicator)
        // Binds the progress bar in the activity layout to the networking jobs monitor, with
        // updates posted through the UI thread runner.
        networkActivityIndicator =
            SyncProgressController(activityIndicatorLayout, getUiThreadRunner(), appComponent.networkingJobsMonitor)
    }

    private fun attachSyncListener() {
        // Matched by unregister in onDestroy. Until this runs, sync results are not delivered to
        // this activity.
        syncManager.register(this)
    }

    private fun initRouter(savedInstanceState: Bundle?) {
        val container: ViewGroup = findViewById(R.id.content_frame)
        // The router is attached to content_frame with the saved state. When it comes back with a
        // root controller, restoreRouterState leaves that stack alone.
        router = RouterAttacher.attachRouter(this, container, savedInstanceState)
    }

    private fun restoreRouterState() {
        // Runs only on an empty router, so a restored stack is never replaced by the intent's
        // stack or by the default one.
        if (!router.hasRootController()) {
            val customRouterStack = BundleHelper.getParcelable<StackBuilder>(intent.extras, ROUTER_STACK_BUILDER_KEY)
            if (customRouterStack != null) {
                // The intent's StackBuilder wins over the default stack, and its transactions pass
                // through setBackstackFromTransactions so they get tags and transitions.
                val backStack = customRouterStack.build()
                setBackstackFromTransactions(backStack)
            } else { // Default router stack
                setInitialBackstack()
            }
        }
    }

    private fun showSyncedEntitySnackbar(entityData: DeepLinkTarget.DeepLinkEntity) {
        val entityId = entityData.entityId
        val entityType = entityData.entityType
        // The snackbar is anchored on the first child of the content view, and its action rebuilds
        // the stack through openEntity.
        Lumber.d("$entityType $entityId synced current entity")
        val action = SnackBarAction(
            getString(R.string.project_sync_snackbar_action),
            { openEntity(entityData) }
        )
        appComponent.toolbarController
            .showTextMessageWithAction(
                (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
            getString(entityType.getFinishedDownloadingStringRes()),
                action = action,
                shouldViewBeVisible = false
            )
    }

    private fun showProjectSyncedSnackbar(projectId: UUID) {
        // Read here, before the coroutine starts, so the router's backstack is read on the calling
        // thread and not on the io dispatcher.
        val currentProjectId = currentProjectId()
        Lumber.d("Project $projectId synced current project $currentProjectId")
        val action = SnackBarAction(
            getString(R.string.project_sync_snackbar_action),
            { resetToProject(projectId) }
        )

        // Only offer the action if the synced project is not the one currently shown
        val activeAction = if (currentProjectId == projectId) null else action

        // lifecycleScope cancels the coroutine when the activity is destroyed, so a late name
        // lookup does not show a snackbar on a dead activity.
        lifecycleScope.launch(coroutineDispatchers.io()) {
            val project = appComponent.daos.projectDao.findById(projectId)?.name

            // The snackbar is shown on the main dispatcher, after the database read on io.
            withContext(coroutineDispatchers.main()) {
                appComponent.toolbarController
                    .showTextMessageWithAction(
                        (this@UnauthenticatedActivity.findViewById<View>(android.R.id.content) as? ViewGroup)
                            ?.getChildAt(0),
                        getString(R.string.project_sync_complete_message, project),
                        action = activeAction,
                        shouldViewBeVisible = false
                    )
            }
        }
    }

    /**
     * Limits the number of open screens kept in the activity. Popping will
     * occur on the bottom of the backstack as needed.
     */
    private fun trimBackstack(router: Router) {
        val backStack = router.backstack
        Lumber.d("backstack size ${backStack.size}")

        if (backStack.size > maxBackstackSize) {
            Lumber.d("trimming backstack..")
            // With 12 entries, the last 10 are kept and the bottom 2 are dropped, including the
            // projects list root. The new stack is set with a swap and no animation.
            val newStack = backStack.takeLast(maxBackstackSize)
            router.setBackstack(newStack, SimpleSwapChangeHandler())
        }
    }

    /**
     * Loads the transactions into the router backstack, recreating any accessibility checker that is not on top
     */
    private fun setBackstackFromTransactions(transactions: List<RouterTransaction>) {
        // Only the last transaction keeps its checker instance. A checker lower in the list is
        // rebuilt from its args as a new controller. For [A, Checker1, Checker2], Checker1 becomes
        // a new instance and Checker2 is reused.
        val accessIndex = transactions.lastIndex
        val finalTransactions = transactions.mapIndexed { i, transaction ->
            when (val childController = transaction.controller) {
                is AccessibilityCheckerController -> {
                    if (i == accessIndex) childController.toTransaction()
                    else AccessibilityCheckerController(childController.args)
                        .toTransaction()
                }
                else -> {
                    // Every transaction is rebuilt through toTransaction, so the tags and fade
                    // transitions are the same as for screens pushed normally.
                    childController.toTransaction()
                }
            }
        }
        // A null change handler lets the router use its default when it switches to the new stack.
        router.setBackstack(finalTransactions, null)
    }

    override fun dismiss() {
        // This and the similar callbacks below pop only when the named controller class is on top.
        // When another screen is on top, the call does nothing.
        if (topTag(router) == controllerTag(SheetCropController::class)) {
            router.popCurrentController()
        }
    }

    override fun navigateBack() {
        if (topTag(router) == controllerTag(UserAccountController::class)) {
            router.popCurrentController()
        }
    }

    override fun updateAttachment(projectId: UUID, attachmentId: UUID, rfiId: UUID) {
        // Opens the RFI media pager at the given attachment.
        pushScreen(RfiMediaPagingController.newInstance(projectId, rfiId, attachmentId))
    }

    /**
     * Translates controller to a tagged transaction for router
     */
    protected fun Controller.toTransaction(): RouterTransaction {
        // Protected so that subclasses build transactions with the same class tag and fade as
        // pushScreen.
        return RouterTransaction.with(this)
            .tag(tagFor(this))
            .withFadeTransition()
    }

    override fun setLoadingVisible(showLoading: Boolean, isCancellable: Boolean) {

        // May be called off the main thread. runOnUiThread runs the dialog work on the UI thread,
        // and isCancellable is not used here.
        runOnUiThread { showFloorplanPlaceholder(showLoading) }
    }

    override fun openSubmittal(submittalId: UUID, submittalName: String?, projectId: UUID) {
        pushScreen(
            SubmittalActionsController.newInstance(submittalId, submittalName, projectId)
        )
    }

    override fun pushChild(controller: Controller) {
        RouterTransaction.with(controller).tag(tagFor(controller)).withFadeTransition()
        // The top screen is replaced, not stacked, and only when an accessibility checker is on
        // top. Otherwise nothing changes.
        if (topTag(router) != controllerTag(AccessibilityCheckerController::class)) return
        router.replaceTopController(controller.toTransaction())
    }

    protected fun controllerTag(kClass: KClass<out Controller>): String {
        // qualifiedName is null for anonymous and local classes, and the JVM name gives those a
        // tag too.
        return kClass.qualifiedName ?: kClass.jvmName
    }

    override fun openDashboard() {
        pushScreen(NotificationCenterController.newInstance())
    }

    override fun openProject(projectId: UUID) {
        pushScreen(ProjectSettingsController.newInstance(projectId))
    }

    fun popProjectIfTop() {
        // Pops only when ProjectSettingsController is on top.
        if (topTag(router) == controllerTag(ProjectSettingsController::class)) {
            router.popCurrentController()
        }
    }

    override fun refresh() {
        // Pops only when FormRecordValueController is on top.
        if (topTag(router) == controllerTag(FormRecordValueController::class)) {
            router.popCurrentController()
        }
    }

    override fun onProjectSynced(idOfProjectSynced: UUID) {
        // Called for sync results of watched projects, which syncProject sets up.
        showProjectSyncedSnackbar(idOfProjectSynced)
    }

    protected fun topTag(router: Router): String? {
        // Null for an empty backstack or an untagged top transaction. Any comparison with a class
        // tag is then false.
        return router.backstack.lastOrNull()?.tag()
    }

    override fun openDefaultLanding() {
        // The false argument is passed straight to CachePreferencesController.newInstance.
        pushScreen(CachePreferencesController.newInstance(false))
    }

    override fun onEntitySynced(entityData: DeepLinkTarget.DeepLinkEntity) {
        // Called for the pending entity that syncEntity sets up.
        showSyncedEntitySnackbar(entityData)
    }

    override fun openUserProfile(projectId: UUID, projectName: String, userId: Long) {
        pushScreen(ProjectUserController.newInstance(projectId, projectName, userId))
    }

    override fun applyIcon(appBar: Toolbar, includeDrawable: Drawable?) {
        appBar.run {
            // Uses the back icon with the extra drawable when one is given, and the plain back
            // icon otherwise.
            navigationIcon = includeDrawable?.let { ToolbarIcons.createBackIconWithExtra(
                context,
                it
            ) } ?: ToolbarIcons.createBackIcon(context)
            navigationContentDescription = getString(R.string.fw_cd_back)
            // The debouncer wraps the handler so rapid taps on the navigation icon do not each
            // trigger a back press.
            setNavigationOnClickListener(ClickDebouncer { -> onBackPressed() })
        }
    }

    override fun setupToolbar(appBar: Toolbar) {
        appBar.run {
            navigationIcon = ToolbarIcons.createBackIcon(context)
            navigationContentDescription = getString(R.string.fw_cd_back)
            setNavigationOnClickListener(
                ClickDebouncer { ->
                    onBackPressed()
                }
            )
        }
    }

    override fun openProjectEntity(
        projectId: UUID,
        projectName: String,
        entityType: ProjectEntityType?,
        showOnboarding: Boolean
    ) {
        // The project selection is tracked before navigation, on every call.
        appComponent.fileStore.trackProjectSelected(projectId)
        // Without an entity type the project opens on the plans tab, and the fourth argument is
        // true only in that case.
        val tab = entityType?.group ?: Group.PLANS
        pushScreen(ProjectController.createAccessibilityChecker(projectId, projectName, tab, entityType == null, showOnboarding))
    }

    override fun openTeamFile(
        projectId: UUID,
        selectedTeamInfo: TeamType,
        selectedTeamName: String,
        startWithFileWithId: UUID?
    ) {
        // A file to start with opens the photos pager on it; without one, the team's photo grid.
        pushScreen(
            startWithFileWithId?.let { PhotosController.newInstanceWithFile(projectId, selectedTeamInfo, selectedTeamName, it) }
                ?: PhotosController.newInstance(projectId, selectedTeamInfo, selectedTeamName)
        )
    }

    fun syncEntity(entityData: DeepLinkTarget.DeepLinkEntity) {
        // Watching an entity and watching projects exclude each other. syncEntity clears the
        // watched projects, and syncProject clears the pending entity.
        syncManager.clearWatchedProjects()
        syncManager.setPendingEntity(entityData)
    }

    override fun openSubmittalDetail(submittalId: UUID, projectId: UUID) {
        pushScreen(SubmittalDetailsController.newInstance(submittalId, projectId))
    }

    fun syncProject(projectId: UUID) {
        syncManager.clearPendingEntity()
        syncManager.addWatchedProject(projectId)
    }

    override fun openTaskLocation(
        taskId: UUID,
        sheetId: UUID,
        floorplanId: UUID,
        projectId: UUID
    ) {
        // The bubble variant of the crop screen. dismiss pops it again while it is on top.
        pushScreen(
            SheetCropController.newBubbleInstance(
                taskId,
                sheetId,
                floorplanId,
                projectId
            )
        )
    }


    override fun onTaskOpened(projectId: UUID, currentLocationId: UUID?, taskId: UUID) {
        // Despite the callback name, this pushes the locations screen for the task.
        pushScreen(
            LocationsController.newInstance(
                projectId,
                currentLocationId,
                taskId
            )
        )
    }

    override fun onBack() {
        onBackPressed()
    }

    override fun openPlanProperties(
        projectId: UUID,
        planId: UUID,
        planName: String,
        planDesc: String
    ) {
        pushScreen(
            PlanPropertiesController.newInstance(
                projectId,
                planId,
                planName,
                planDesc
            )
        )
    }

    override fun onScanModeSet(mode: ScanMode) {
        // Starts a scan, unlike onScanModeRequested, which only applies the mode.
        pageModeController.startScan(mode)
    }

    override fun showFloorplanWithParams(
        projectId: UUID,
        selectedTeamInfo: TeamType,
        initialFloorplanId: UUID,
        initialSheetId: UUID?,
        highlightTaskWithId: UUID?,
        highlightMultiHyperlinkId: UUID?,
        searchFilterPattern: String?,
        initialPTSMentions: List<MatchContentForPlan>?
    ) {
        // The arguments are positional in newInstance's order, which puts searchFilterPattern
        // before the two highlight ids. A change to that signature must be mirrored here.
        pushScreen(
            PagingPlansController.newInstance(
                projectId,
                selectedTeamInfo,
                initialFloorplanId,
                initialSheetId,
                searchFilterPattern,
                highlightTaskWithId,
                highlightMultiHyperlinkId,
                initialPTSMentions
            )
        )
    }

    override fun savePlanSheetSelection(
        projectId: UUID?,
        primaryFloorplanId: UUID,
        primarySheetId: UUID,
        primaryFloorplanName: String,
        secondaryFloorplanId: UUID,
        secondarySheetId: UUID,
        secondaryFloorplanName: String
    ) {
        // The two names come after the four ids, matching the newInstance order and not this
        // method's parameter order.
        pushScreen(
            CompareController.newInstance(
                projectId,
                primaryFloorplanId,
                primarySheetId,
                secondaryFloorplanId,
                secondarySheetId,
                primaryFloorplanName,
                secondaryFloorplanName
            )
        )
    }

    override fun openPlanFloorplan(projectId: UUID, initialFloorplanId: UUID) {
        pushScreen(
            PlanSheetSelectionController.newInstance(
                projectId,
                initialFloorplanId
            )
        )
    }

    // Intentionally empty, so the interface call has no effect here.
    override fun reset() {}
    // A cache change opens the support screen.
    override fun onCacheChanged() = pushScreen(SupportController.create())
    override fun onTaskSaved(taskId: UUID, projectId: UUID, isTaskCreation: Boolean) = openTask(taskId, projectId, isTaskCreation)
    override fun onFormSectionRecordSelected(projectId: UUID, formId: UUID?, formSectionRecordId: UUID, formSectionRecordValueId: UUID, formSequenceNumber: Long?, formTemplateName: String, formSectionName: String, shouldHighlightInvalidEntities: Boolean, includeInviteUserOption: Boolean) {
        // A null form id opens nothing.
        formId?.let { openFormSectionRecord(projectId, it, formSectionRecordId, formSectionRecordValueId, formSequenceNumber, formTemplateName, formSectionName, shouldHighlightInvalidEntities, includeInviteUserOption) }
    }
    override fun openFormEditor(formId: UUID, formName: String?, formSequenceNumber: Long?, formTemplateName: String, includeInviteUserOption: Boolean, projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean) =
        openForm(formId, formName ?: "", formSequenceNumber, formTemplateName, includeInviteUserOption, projectId, isFormCreation, isFillableForm)
    override fun showFormCreation(formId: UUID, formName: String, formSequenceNumber: Long?, formTemplateName: String, includeInviteUserOption: Boolean, projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean) =
        openForm(formId, formName, formSequenceNumber, formTemplateName, includeInviteUserOption, projectId, isFormCreation, isFillableForm)
    // Each of these getters and properties hands back the activity itself, so every interface that
    // asks for a dialog host, navigator, configuration or similar collaborator gets this object.
    override fun getDialogHost(): ToolbarActions = this
    override fun getOptions(): ToolbarActions = this
    override fun getScreenState(): ToolbarActions = this
    override fun getFragmentHost(): ToolbarActions = this
    override fun getBarConfig(): ToolbarActions = this
    override fun getNavigator(): ToolbarActions = this
    override fun getScreenConfig(): ToolbarActions = this
    override fun getCurrentContext(): ToolbarActions = this
    override fun getPhotoSettings(): ToolbarActions = this
    override fun getUiDelegate(): ToolbarActions = this
    override val dialogs: ToolbarActions get() = this
    override val host: ToolbarActions get() = this
    override val formView: ToolbarActions get() = this
    override val formDataRenderer: ToolbarActions get() = this
    override val display: ToolbarActions get() = this
    override val appBarIconManager: ToolbarActions get() = this
    override fun appBarIconManager(): ToolbarActions = this
    // Routes to openTeamFile, which picks the photos pager or the photo grid.
    override fun openTeam(projectId: UUID, selectedTeamInfo: TeamType, selectedTeamName: String, startWithFileWithId: UUID?) =
        openTeamFile(projectId, selectedTeamInfo, selectedTeamName, startWithFileWithId)
    override val settings: ToolbarActions get() = this
    override val detailsHost: ToolbarActions get() = this
    override val decoration: ToolbarActions get() = this

    // These one-line overrides only forward to the methods that do the work, so each navigation
    // path is implemented once.
    override fun openProject(projectId: UUID, projectName: String) = openProjectFromName(projectId, projectName)
    // All three QR callbacks end in showQrCode, so each one tracks the action and pushes the QR
    // screen.
    override fun onQrCodeExportRequested(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData) = showQrCode(projectId, entityType, entityId, qrCodeDisplayData)
    override fun showQrCodeExport(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData) = showQrCode(projectId, entityType, entityId, qrCodeDisplayData)
    override fun onQrCodeExported(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData) = showQrCode(projectId, entityType, entityId, qrCodeDisplayData)
    override fun openDuplicatedForm(duplicatedFormId: UUID, projectId: UUID, includeInviteUserOption: Boolean, isFormCreation: Boolean) = onFormDuplicatedResult(duplicatedFormId, projectId, includeInviteUserOption, isFormCreation)
    override fun updateSubmittalName(submittalId: UUID, submittalName: String?, projectId: UUID) = openSubmittal(submittalId, submittalName, projectId)
    // Adding and selecting an attachment both go to onAttachmentRemoved, which pushes the form
    // media pager at that attachment.
    override fun onAttachmentAdded(projectId: UUID, attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID) = onAttachmentRemoved(projectId, attachmentId, recordValueId, recordInputValueId)
    override fun onAttachmentSelected(projectId: UUID, attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID) = onAttachmentRemoved(projectId, attachmentId, recordValueId, recordInputValueId)

    override fun openPlanTasks(projectId: UUID, planId: UUID, planName: String) {
        // The screen title is the plan tasks string formatted with the plan name.
        pushScreen(
            TasksController.newInstance(
                projectId,
                planId,
                TeamType.NoTeam,
                getString(R.string.fw_plan_tasks, planName)
            )
        )
    }

    override fun openFloorplanHighlight(projectId: UUID, initialFloorplanId: UUID,
                                           initialSheetId: UUID?, highlightTaskWithId: UUID?) {
        // Opens the plan pager without a team, highlighting a task when one is given.
        showFloorplanWithParams(
            projectId = projectId,
            selectedTeamInfo = TeamType.NoTeam,
            initialFloorplanId = initialFloorplanId,
            initialSheetId = initialSheetId,
            highlightTaskWithId = highlightTaskWithId,
            searchFilterPattern = ""
        )
    }

    override fun showQrCode(
        projectId: UUID,
        entityType: QrCodeExportEntityType,
        entityId: UUID,
        qrCodeDisplayData: QrCodeDisplayData
    ) {
        // The action is tracked by entity type before the QR screen is pushed.
        appComponent.fileStore.trackQrAction(QrCodeAction.QrEntityTypeAction(entityType))
        pushScreen(QrCodeController.create(projectId, entityType, entityId, qrCodeDisplayData))
    }

    override fun onMarkAllRead() {
        // Pops only when NotificationCenterController is on top.
        if (topTag(router) == controllerTag(NotificationCenterController::class)) {
            router.popCurrentController()
        }
    }

    override fun openSheetCropForFloorplan(floorplanId: UUID, sheetId: UUID, projectId: UUID) {
        // The share variant of the crop screen. The sheet id goes before the floorplan id, unlike
        // this method's parameters.
        pushScreen(
            SheetCropController.newShareInstance(
                sheetId,
                floorplanId,
                projectId
            )
        )
    }

    override fun openFormFromId(
        formId: UUID,
        projectId: UUID,
        includeInviteUserOption: Boolean,
        isFormCreation: Boolean
    ) {
        val daos = getDaosProvider()
        // If the form or its template is not found, nothing opens and the caller gets no signal.
        daos.formDao.findById(formId)?.let { form ->
            daos.formTemplateDao.findById(form.formTemplateId)?.let { formTemplate ->
                openForm(
                    form.id,
                    form.name,
                    form.sequenceNumber,
                    formTemplate.name,
                    includeInviteUserOption,
                    projectId,
                    isFormCreation,
                    form.isPDFForm
                )
            }
        }
    }

    override fun openTask(taskId: UUID, projectId: UUID) {
        // Opens the task as an existing one, not as a creation.
        pushScreen(TaskController.createAccessibilityController(taskId, projectId, false))
    }

    override fun openProjectFromName(projectId: UUID, projectName: String) {
        // The entity type is left out, so openProjectEntity opens the plans tab.
        openProjectEntity(projectId, projectName, showOnboarding = false)
    }

    override fun openForm(
        formId: UUID,
        formName: String,
        formSequenceNumber: Long?,
        formTemplateName: String,
        includeInviteUserOption: Boolean,
        projectId: UUID,
        isFormCreation: Boolean,
        isFillableForm: Boolean
    ) {
        // All the flags are passed to the factory, together with the current isOfflineEnabled
        // value.
        pushScreen(AccessibilityCheckerFactory.createAccessibilityChecker(
            formId = formId,
            formName = formName,
            formSequenceNumber = formSequenceNumber,
            formTemplateName = formTemplateName,
            includeInviteUserOption = includeInviteUserOption,
            projectId = projectId,
            isFormCreation = isFormCreation,
            isFillableForm = isFillableForm,
            isFormsRedesignEnabled = isOfflineEnabled()
        ))
    }

    fun openProjectWithListener(projectId: UUID, listener: ExistingPhotosController.OnFilesSelectedListener) {
        // The listener goes to the photo picker controller, which reports selected files through
        // it.
        pushScreen(ExistingPhotosController.create(projectId, listener))
    }

    fun openWelcome() {
        pushScreen(WelcomeController.newInstance())
    }

    override fun popToPreviousTag() {
        // For [Projects, Project, Plans, Selection, Compare], this pops to Selection and then to
        // Plans, which leaves [Projects, Project, Plans]. When Selection is not in the stack,
        // popToTag returns false and nothing changes.
        if (router.popToTag(controllerTag(PlanSheetSelectionController::class), SimpleSwapChangeHandler())) {
            val backstack = router.backstack
            // With fewer than two entries left there is no screen below to pop to.
            if (backstack.size < 2) {
                return
            }

            val tag = backstack[backstack.size - 2].tag()
            if (tag != null) {
                router.popToTag(tag, SimpleSwapChangeHandler())
            }
        }
    }

    override fun onAttachmentRemoved(
        projectId: UUID,
        attachmentId: UUID,
        recordValueId: UUID,
        recordInputValueId: UUID
    ) {
        // Pushes the form media pager at the given attachment of the record value.
        pushScreen(
            FormMediaPagingController.newInstance(
                projectId,
                recordValueId,
                recordInputValueId,
                attachmentId
            )
        )
    }

    override fun openTask(taskId: UUID, projectId: UUID, isTaskCreation: Boolean) {
        // The creation flag is passed through to the task controller.
        pushScreen(TaskController.createAccessibilityController(taskId, projectId, isTaskCreation))
    }

    override fun trackEvent(event: String) {
        // Every event name is sent straight to the tracker, with no filtering here.
        MixpanelTracker.track2(event)
    }

    override fun openRfi(rfiId: UUID, projectId: UUID, pmGroupId: UUID?) {
        pushScreen(RfiPropertiesController.newInstance(rfiId, projectId, pmGroupId))
    }

    // open, so a subclass may change how an RFI sheet crop is shown.
    open fun openRfiSheetCrop(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID) {
        pushScreen(
            SheetCropController.newRfiInstance(
                rfiId = rfiId,
                sheetId = sheetId,
                floorplanId = floorplanId,
                projectId = projectId
            )
        )
    }

    override fun openPlanWithFloorplan(projectId: UUID, initialFloorplanId: UUID) {
        // The plan pager opens on the floorplan with no sheet, no highlight and no team.
        showFloorplanWithParams(
            projectId = projectId,
            selectedTeamInfo = TeamType.NoTeam,
            initialFloorplanId = initialFloorplanId,
            searchFilterPattern = ""
        )
    }

    override fun linkBubbleToTask(taskId: UUID, projectId: UUID, bubbleId: UUID) {
        // Despite the callback name, this pushes the task media pager at the bubble.
        pushScreen(
            TaskMediaPagingController.newInstance(
                taskId,
                projectId,
                bubbleId
            )
        )
    }

    override fun openRfiByGroup(rfiId: UUID, projectId: UUID, pmGroupId: UUID?) {
        // Same screen as openRfi.
        pushScreen(
            RfiPropertiesController.newInstance(
                rfiId,
                projectId,
                pmGroupId
            )
        )
    }

    override fun onFinish() {
        // Pops only when TutorialController is on top.
        if (topTag(router) == controllerTag(TutorialController::class)) {
            router.popCurrentController()
        }
    }

    override fun refreshData() {
        // Pops only when the top tag is ProjectController's class name.
        if (topTag(router) == controllerTag(ProjectController::class)) {
            router.popCurrentController()
        }
    }

    override fun onFormDuplicatedResult(duplicatedFormId: UUID, projectId: UUID, includeInviteUserOption: Boolean, isFormCreation: Boolean) {
        // The open form screen is popped before the duplicate is pushed, so the duplicate replaces
        // it. Popping after the push would test the new top instead.
        onDialogShown()
        openFormFromId(duplicatedFormId, projectId, includeInviteUserOption, isFormCreation)
    }

    override fun onDialogShown() {
        // Pops when either form controller class is on top.
        if (topTag(router) == controllerTag(FormController::class) || topTag(router) == controllerTag(FillableFormController::class)) {
            router.popCurrentController() }
    }

    override fun onScanCancelled() {
        // A cancelled scan starts a new scan in search mode.
        onScanModeSet(ScanMode.SearchMode)
    }

    override fun openHyperlink(projectId: UUID, multiHyperlinkId: UUID, floorplanId: UUID) {
        // The hyperlink screen opens without a starting file.
        pushScreen(MultiHyperlinkController.newInstance(projectId, multiHyperlinkId, floorplanId))
    }

    override fun openHyperlinkFile(
        projectId: UUID,
        multiHyperlinkId: UUID,
        startWithFileWithId: UUID,
        floorplanId: UUID
    ){
        // The hyperlink screen opens at the given file.
        pushScreen(MultiHyperlinkController.newInstanceWithFile(projectId, multiHyperlinkId, startWithFileWithId, floorplanId))
    }

    override fun openTutorial() {
        pushScreen(TutorialController.create())
    }

    override fun onBackPressed() {
        // The router pops first. Only when it does not handle Back does the activity's default
        // Back run.
        if (router.handleBack().not()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters. The flag is restored before restoreRouterState reads it, the router
        // and indicator exist before anything uses them, and the listeners are registered last.
        restoreAutoShownFlag(savedInstanceState)
        initRouter(savedInstanceState)
        setupSyncIndicator()
        restoreRouterState()
        // The same lazy WeakReference objects are removed in onDestroy.
        appComponent.networkingJobsMonitor.addListener(syncStoreRef)
        appComponent.networkingJobsMonitor.addListener(userStoreRef)
        attachSyncListener()
        // The activity registers on searchIndex and is removed again in onDestroy.
        appComponent.searchIndex.addListener(this)
    }

    override val context: Context get() = this

    // Opens the store listing when the user accepts the update dialog.
    override fun onUpdateConfirmed() = AppStoreLauncher.openAppStore(this)

    // The app config fetched at start tells whether this version may still be used: a required update
    // is asked for at every start, an available one at most once a day.
    override fun onConfigChanged(appConfig: AppConfig) {
        val required = appConfig.isUpgradeRequired
        // When neither an upgrade is required nor one is available, no dialog is shown.
        if (!required && !appConfig.isUpgradeAvailable) return
        // The last argument is the negation of required, so it is false exactly when the update is
        // required.
        appComponent.syncScheduler.showDialogIfDue(WeakReference(this), if (required) -1 else 24 * 60,
            getString(if (required) R.string.fw_update_required else R.string.fw_update_available), getString(R.string.fw_update_app), !required)
    }

    override fun onDestroy() {
        // Undoes every registration made in onCreate, using the same listener references.
        super.onDestroy()
        syncManager.unregister(this)
        appComponent.searchIndex.removeListener(this)
        appComponent.networkingJobsMonitor.removeListener(syncStoreRef)
        appComponent.networkingJobsMonitor.removeListener(userStoreRef)
    }

    override fun onPause() {
        super.onPause()
        // Stops the network indicator while the activity is not in the foreground.
        networkActivityIndicator.stopListening()
    }

    override fun onResume() {
        super.onResume()
        // Matches the stop in onPause.
        networkActivityIndicator.startListening()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by restoreAutoShownFlag on recreation.
        BundleHelper.putBoolean(outState, USER_ACCOUNT_AUTO_SHOWN_KEY, autoShownUserAccount)
    }

    override fun onStart() {
        super.onStart()
        // Pops the cover pushed in onStop, but only when it is on top. For [Projects, Task,
        // Cover], the stack returns to [Projects, Task].
        topController(router)?.let { top ->
            if (isUnauthenticatedController(top)) {
                router.popCurrentController()
            }
        }
    }

    override fun onStop() {
        // Cover the current screen while the app is in the background; it is popped again in onStart.
        if (!isFinishing && !isChangingConfigurations) {
            val controller = UiController.newInstance()
            // Pushed with swap handlers and not through pushScreen, so the cover appears without a
            // fade and is never counted by trimBackstack, so it cannot evict the bottom screen.
            router.pushController(
                RouterTransaction.with(controller).tag(tagFor(controller))
                    .pushChangeHandler(SimpleSwapChangeHandler())
                    .popChangeHandler(SimpleSwapChangeHandler())
            )
        }
        super.onStop()
    }

    private fun topController(router: Router): Controller? {
        // Null when the backstack is empty.
        return router.backstack.lastOrNull()?.controller
    }

    override fun openFormSectionRecord(
        projectId: UUID,
        formId: UUID,
        formSectionRecordId: UUID,
        formSectionRecordValueId: UUID,
        formSequenceNumber: Long?,
        formTemplateName: String,
        formSectionName: String,
        shouldHighlightInvalidEntities: Boolean,
        includeInviteUserOption: Boolean,
    ) {
        // The arguments go to FormRecordValueController in the same order, and refresh pops that
        // screen again.
        pushScreen(
            FormRecordValueController.newInstance(
                projectId,
                formId,
                formSectionRecordId,
                formSectionRecordValueId,
                formSequenceNumber,
                formTemplateName,
                formSectionName,
                shouldHighlightInvalidEntities,
                includeInviteUserOption,
            )
        )
    }

    override fun onDismissed() {
        // Pops only when an accessibility checker is on top.
        if(topTag(router) == controllerTag(AccessibilityCheckerController::class)){
            router.popCurrentController()
        }
    }

    fun openPlanHighlight(
        projectId: UUID,
        initialFloorplanId: UUID,
        initialSheetId: UUID?,
        highlightMultiHyperlinkId: UUID?,
    ) {
        // Opens the plan pager highlighting a multi-hyperlink instead of a task.
        showFloorplanWithParams(
            projectId = projectId,
            selectedTeamInfo = TeamType.NoTeam,
            initialFloorplanId = initialFloorplanId,
            initialSheetId = initialSheetId,
            highlightMultiHyperlinkId = highlightMultiHyperlinkId,
            searchFilterPattern = ""
        )
    }


    override fun pushChildren(transaction: List<RouterTransaction>) {
        // Despite the name, this replaces the whole backstack with the given transactions.
        this.setBackstackFromTransactions(transaction)
    }

    override fun openProjectDetails(projectId: UUID) {
        // Pushes the invite screen for the project.
        pushScreen(InviteUserFragment.newInstance(projectId))
    }

    /** The invite screen's add button (and its first showing) picks the contacts to invite. */
    override fun onProjectSelected(projectId: UUID) = pushScreen(InviteUserSearchController.create(projectId))

    override fun onSelectionComplete() {
        // Unlike the guarded callbacks, this pops whatever screen is on top.
        router.popCurrentController()
    }

    override fun onDismiss() {
        // Also pops unconditionally.
        router.popCurrentController()
    }

    fun exitToPlan(exitToPlan: Boolean) {
        if (exitToPlan) {
            // Pops back to the plan pager. When no pager is in the stack, popToTag returns false
            // and nothing is popped.
            router.popToTag(controllerTag(PagingPlansController::class))
        } else {
            router.popCurrentController()
        }
    }

    override fun onPlanEdited(
        projectId: UUID,
        planId: UUID,
        sheetId: UUID,
        planName: String,
        planDesc: String
    ) {
        // The sheet id goes between the plan id and the plan name.
        pushScreen(
            SheetPropertiesController.newInstance(
                projectId,
                planId,
                sheetId,
                planName,
                planDesc
            )
        )
    }

    override fun openTaskById(taskId: UUID, projectId: UUID) {
        // Opens the task properties screen, not the task screen.
        pushScreen(TaskPropertiesController.newInstance(taskId, projectId))
    }

    override fun closeView() {
        // Goes through onBackPressed, so the router decides what Back closes.
        onBackPressed()
    }

    override fun setInitialPlan(projectId: UUID, initialFloorplanId: UUID, initialSheetId: UUID) {
        // Opens the plan pager at the given floorplan and sheet with no highlight.
        showFloorplanWithParams(
            projectId = projectId,
            selectedTeamInfo = TeamType.NoTeam,
            initialFloorplanId = initialFloorplanId,
            initialSheetId = initialSheetId,
            highlightTaskWithId = null,
            searchFilterPattern = ""
        )
    }

    override fun openUserAccount(userId: Long) {
        // Opened from a callback with false, unlike the true used by the auto-shown account screen
        // in setInitialBackstack.
        pushScreen(UserAccountController.newInstance(userId, false))
    }

    override fun onFormScheduleChanged(
        projectId: UUID,
        date: LocalDate,
        timeHour: Int,
        formTemplateName: String,
        formSequenceNumber: Long?
    ) {
        // Pushes the weather detail screen for that date and hour.
        pushScreen(
            WeatherDetailController.newInstance(
                projectId,
                date,
                timeHour,
                formTemplateName,
                formSequenceNumber
            )
        )
    }

    override fun close() {
        // Pops only when TaskController is on top.
        if (topTag(router) == controllerTag(TaskController::class)) {
            router.popCurrentController()
        }
    }

    override fun makeColorizer(color: Int): (Toolbar) -> Unit {
        // Returns a function that the caller applies to its toolbar. Unlike setupToolbar, this
        // back handler is not wrapped in ClickDebouncer.
        return { appBar ->
            appBar.run {
                navigationIcon = ToolbarIcons.createBackIcon(context, color)
                navigationContentDescription = getString(R.string.fw_cd_back)
                setNavigationOnClickListener {
                    onBackPressed()
                }
            }
        }
    }

    override fun onScanModeRequested(mode: ScanMode) {
        // Applies the mode without starting a scan.
        pageModeController.applyMode(mode)
    }

    override fun popOverviewIfTop() {
        // Pops only when ProjectOverviewController is on top.
        if (topTag(this.router) == controllerTag(ProjectOverviewController::class)) {
            router.popCurrentController()
        }
    }
}
