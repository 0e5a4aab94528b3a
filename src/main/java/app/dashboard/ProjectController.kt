/*
 * Hosts a project screen made of a navigation drawer and a content area, each backed by its own
 * Conductor child router: the drawer router holds a dashboard controller that is set as root once,
 * and the content router holds the controller for the selected group, swapped by replacing its
 * top. Selection changes arrive through onSelectionChanged, which stores group, team info and team
 * name. A pick from the group list waits for the drawer to close before its controller is shown,
 * while other changes are shown at once. Most of the host and listener interfaces it implements
 * only forward child requests to the parent's Callbacks. Arguments come from buildArgs, the
 * selection is carried across recreation by saved state, and the initialized flag keeps
 * first-attach work from running twice.
 */
package app.dashboard

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.gardebex.FilterListener
import app.bim.BimsController
import app.files.FilesController
import app.cydalio.view.MatchContentForPlan
import app.cydalio.view.TeamType
import app.forms3.FormsController
import app.qr.selection.QrSelectionState
import app.photos.ui.PhotosController
import app.plans.PlansController
import app.projectsettings.ProjectSettingsController
import app.projectusers.ProjectUsersController
import app.prefs.BundleHelper
import app.qrcode.QrCodeDisplayData
import app.reports.TasksController
import app.rfi.list.RfisController
import app.specs.ui.SpecsController
import app.ui.base.ArgsController
import app.ui.controllers.SubmittalDetailsController
import app.util.GroupTitles
import app.widgets.KeyboardHelper
import access2.ProjectAccessChecker
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.onboarding.PlanOnboardingController
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.controllers.authenticated.SubmittalsController
import net.cydalio.app.ui.controllers.unauthenticated.AppToolbarController
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.ToolbarIcons
import net.cydalio.db.daos.ProjectDao
import net.cydalio.models.lib.DemoRequestFeature
import qrscan.ScanListener
import qrscan.ScanMode
import text.withAlpha
import app.ui.viewext.ThemeColors
import java.util.UUID

/**
 * Views and routers are rebound on every attach and dropped on detach, so each use of drawerLayout
 * or contentRouter goes through a safe call and does nothing while detached.
 */
class ProjectController : ArgsController<ProjectController.Callbacks>, ToolbarActions, BimsController.ActivityProvider,
        FilesController.ListProvider, FormsController.FormsHost,
        PhotosController.Host, PlanOnboardingController.PlanOnboardingNavigator,
        PlansController.PlansView, ProjectDashboardController.Callbacks, ProjectSettingsController.AppContextProvider,
        ProjectUsersController.Callbacks, TasksController.TasksListener, RfisController.RfiHost,
        SubmittalsController.SubmittalsHost, SubmittalDetailsController.Host, SpecsController.AppBarIconSource {

    /**
     * Implemented by the parent controller, and extends ScanListener so scan-mode events from
     * children can be passed up. Every forwarding method calls it with a safe call, so a request
     * is dropped when no callback target is set.
     */
    interface Callbacks : ScanListener {
        fun openProjectDetails(projectId: UUID)
        /**
         * openSearchWithFilters passes highlightTaskWithId as null and leaves initialSheetId,
         * highlightMultiHyperlinkId and their siblings at these defaults.
         */
        fun showFloorplanWithParams(
            projectId: UUID,
            selectedTeamInfo: TeamType,
            initialFloorplanId: UUID,
            initialSheetId: UUID? = null,
            highlightTaskWithId: UUID? = null,
            highlightMultiHyperlinkId: UUID? = null,
            searchFilterPattern: String?,
            initialPTSMentions: List<MatchContentForPlan>? = null
        )
        fun openTeamFile(projectId: UUID, selectedTeamInfo: TeamType, selectedTeamName: String, startWithFileWithId: UUID?)
        fun openSubmittalDetail(submittalId: UUID, projectId: UUID)
        fun refreshData()
        fun openSubmittal(submittalId: UUID, submittalName: String?, projectId: UUID)
        fun showQrCode(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData)
        fun openFormEditor(
            formId: UUID,
            formName: String?,
            formSequenceNumber: Long?,
            formTemplateName: String,
            includeInviteUserOption: Boolean,
            projectId: UUID,
            isFormCreation: Boolean,
            isFillableForm: Boolean
        )
        fun openUserProfile(projectId: UUID, projectName: String, userId: Long)
        fun openTask(taskId: UUID, projectId: UUID, isTaskCreation: Boolean)
        fun openRfi(rfiId: UUID, projectId: UUID, pmGroupId: UUID?)
    }

    override val controllerName: String get() = "ProjectController"

    override fun updateSubmittalName(submittalId: UUID, submittalName: String?, projectId: UUID) {
        // A submittal rename is reported by asking the host to open that submittal again with the
        // new name; the elvis only turns a missing callback into Unit.
        callbacks?.openSubmittal(submittalId, submittalName, projectId) ?: Unit
    }

    /**
     * Inviting users is routed to the project details screen rather than handled here.
     */
    override fun onInviteUsers(projectId: UUID) {
        callbacks?.openProjectDetails(projectId) ?: Unit
    }

    /**
     * Read in the constructor with a non-null assertion, so arguments without a project id throw
     * when the controller is built.
     */
    protected override val projectId: UUID

    private val projectName: String

    /**
     * Consulted twice: on first attach when no onboarding is shown, and when onboarding is
     * cancelled.
     */
    private val initiallyShouldOpenDrawer: Boolean

    private val showOnboarding: Boolean

    /**
     * Starts as the argument's default group, or PLANS when that is missing. Later it is
     * overwritten by restored state and by each selection change.
     */
    private var selectedGroup: Group

    /**
     * Passed only to the BIMS and SPECS controllers. It is set to null after the first non-FILES
     * group controller is shown, so later rebuilt controllers start without it.
     */
    private var initialControllerArgs: Bundle?

    private var selectedTeamInfo: TeamType = TeamType.NoTeam

    /**
     * Starts as the title for the initial group with no team, since selectedTeamInfo still holds
     * NoTeam when the constructor body runs.
     */
    private var selectedTeamName: String

    private var contentRouter: Router? = null
    private var drawerLayout: DrawerLayout? = null

    /**
     * False until the first attach of this instance. Restored state sets it to true so the
     * first-attach steps are not repeated after recreation.
     */
    private var initialized: Boolean = false

    constructor(args: Bundle) : super(Callbacks::class, args) {
        projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
        projectName = BundleHelper.getString(args, PROJECT_NAME_KEY)!!
        initiallyShouldOpenDrawer = BundleHelper.getBoolean(args, INITIALLY_OPEN_DRAWER_KEY)
        showOnboarding = BundleHelper.getBoolean(args, SHOULD_SHOW_ONBOARDING_KEY)
        // The cast tolerates a missing entry; a null result falls back to PLANS.
        selectedGroup = BundleHelper.getSerializable(args, DEFAULT_GROUP_KEY) as Group? ?: Group.PLANS
        initialControllerArgs = BundleHelper.getBundle(args, INITIAL_CONTROLLER_ARGS_KEY)
        selectedTeamName = GroupTitles.getGroupTitle(appComponent().appContext.appContext, selectedGroup, selectedTeamInfo)
    }

    override fun onSelectionChanged(
        selectedGroup: Group,
        selectedTeamInfo: TeamType,
        selectedTeamName: String,
        userInteractionWasWithGroups: Boolean
    ) {
        this.selectedGroup = selectedGroup
        this.selectedTeamInfo = selectedTeamInfo
        this.selectedTeamName = selectedTeamName

        // A pick from the group list that already matches the top controller leaves it in place.
        // Otherwise a bare toolbar controller fills the content until the drawer closes and the
        // close listener shows the real group.
        if (userInteractionWasWithGroups) {
            if (!isControllerForGroup(selectedGroup)) {
                // The group's controller is shown once the drawer closes.
                showController(AppToolbarController.create())
            }
        } else {
            // Team filter changes and publishSelection come through here and show the group at
            // once.
            showSelectedGroup()
        }

        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_project, container, false)
    }

    /**
     * Resetting this screen toggles the drawer: it closes when visible and opens when closed.
     */
    override fun reset() {
        drawerLayout?.apply { ProjectController.toggleDrawer(this) }
    }

    /**
     * Unlike setupToolbar, the menu icon here is tinted with the given color. The click handler
     * still toggles whichever drawer is bound at click time.
     */
    override fun makeColorizer(color: Int): (Toolbar) -> Unit {
        return { toolbar ->
            toolbar.setNavigationIcon(ToolbarIcons.createMenuIcon(toolbar.context, color))
            toolbar.navigationContentDescription = getString(R.string.fw_cd_hamburger)
            toolbar.setNavigationOnClickListener { drawerLayout?.apply { ProjectController.toggleDrawer(this) } }
        }
    }

    override fun onViewAttached() {
        // Falls back to the application context when no activity is attached. The request-demo
        // presenter for the forms feature is asked to show on every view attach.
        val activity = activity ?: appComponent().appContext.appContext
        RequestDemoPresenter.show(activity, appComponent(), DemoRequestFeature.FORMS, projectId, object : RequestDemoPresenter.DemoRequestCallback {
            override fun showMessage(messageStringRes: Int, color: Int) {
                // Messages are shown only while a view exists; otherwise they are dropped.
                view?.let { snackbarPresenter.showIdMessageWithAction(it, messageStringRes, emptyArray<Any>(), color) }
            }

            override fun onDialogReady(dialog: DialogHandle) {
                presentDialog(dialog)
            }
        })
    }

    private fun onNavigationIconClicked(view: View) {
        drawerLayout?.apply { ProjectController.toggleDrawer(this) }
    }

    override fun setupToolbar(appBar: Toolbar) {
        val context = appBar.context
        // Draws the untinted menu icon, and a click on it toggles the drawer through
        // onNavigationIconClicked.
        appBar.setNavigationIcon(ToolbarIcons.createMenuIcon(context))
        appBar.navigationContentDescription = getString(R.string.fw_cd_hamburger)
        appBar.setNavigationOnClickListener(::onNavigationIconClicked)
    }

    /**
     * The property and the function both return this controller, so child screens get the drawer
     * menu icon from here.
     */
    override val appBarIconManager: ToolbarActions get() = this
    override fun appBarIconManager() = this
    /**
     * includeDrawable is ignored; the toolbar always gets the drawer menu icon.
     */
    override fun applyIcon(appBar: Toolbar, includeDrawable: Drawable?) {
        setupToolbar(appBar)
    }

    override fun onUserSelected(projectId: UUID, userId: Long) {
        callbacks?.openUserProfile(projectId, projectName, userId)
    }

    /**
     * Every detach asks the host to refresh its data and records the return to the projects list.
     */
    override fun onViewDetached() {
        analytics().trackCacheCleared()
        callbacks?.refreshData()
    }

    override fun closePlanOnboarding(wasCancelled: Boolean) {
        // The onboarding controller is on top, so publishing the selection replaces it with the
        // selected group's controller. The drawer opening skipped during first attach happens
        // here, but only when the user cancelled.
        publishSelection()
        if (wasCancelled && initiallyShouldOpenDrawer) drawerLayout?.openDrawer(GravityCompat.START)
    }

    override fun onScanModeSet(mode: ScanMode) {
        callbacks?.onScanModeSet(mode)
    }

    override fun onScanCancelled() {
        // Cancelling a scan falls back to search mode through the same forwarding path as an
        // explicit mode change.
        onScanModeSet(ScanMode.SearchMode)
    }

    override fun onScanModeRequested(mode: ScanMode) {
        callbacks?.onScanModeRequested(mode)
    }

    override fun onTaskSaved(taskId: UUID, projectId: UUID, isTaskCreation: Boolean) {
        callbacks?.openTask(taskId, projectId, isTaskCreation)
    }

    override fun openRfi(rfiId: UUID, projectId: UUID, pmGroupId: UUID?) {
        callbacks?.openRfi(rfiId, projectId, pmGroupId)
    }

    override fun onSubmittalPicked(submittalId: UUID, projectId: UUID) {
        callbacks?.openSubmittalDetail(submittalId, projectId)
    }

    override fun openTeam(projectId: UUID, selectedTeamInfo: TeamType, selectedTeamName: String, startWithFileWithId: UUID?) {
        callbacks?.openTeamFile(projectId, selectedTeamInfo, selectedTeamName, startWithFileWithId)
    }

    override fun onFormCreated(formId: UUID, formName: String, formSequenceNumber: Long?, formTemplateName: String, projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean) {
        // The invite-user option is always enabled for forms opened from this screen.
        callbacks?.openFormEditor(formId, formName, formSequenceNumber, formTemplateName, true, projectId, isFormCreation, isFillableForm)
    }

    override fun onQrCodeExported(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData) {
        callbacks?.showQrCode(projectId, entityType, entityId, qrCodeDisplayData)
    }

    protected override fun onAttach(view: View) {
        // Order matters: the drawer is bound before initializeOnFirstAttach may open it, and the
        // content router before publishSelection shows the first group.
        super.onAttach(view)
        bindDrawerLayout(view)
        bindContentRouter(view)
        bindNavigationRouter(view)
        initializeOnFirstAttach()
    }

    protected override fun onDetach(view: View) {
        super.onDetach(view)
        // The external QR id and output type are removed so a TasksController built after a later
        // attach does not receive them again.
        args.remove(EXTERNAL_QR_ID_KEY)
        args.remove("HILTI_QR_OUTPUT_TYPE")
        drawerLayout = null
        contentRouter = null
    }

    /**
     * Each restored value falls back to the current one when absent, so a bundle missing a key
     * keeps the constructor's defaults.
     */
    protected override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        initialized = BundleHelper.getBoolean(savedInstanceState, ACTIVITY_RECREATED_KEY, false)
        selectedGroup = BundleHelper.getSerializable(savedInstanceState, STATE_PRESERVING_GROUP_KEY) as Group? ?: selectedGroup
        selectedTeamInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: selectedTeamInfo
        selectedTeamName = BundleHelper.getString(savedInstanceState, SELECTED_TEAM_NAME_KEY) ?: selectedTeamName
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writing true here is what marks a later restore as a recreation and suppresses
        // first-attach work.
        BundleHelper.putBoolean(outState, ACTIVITY_RECREATED_KEY, true)
        BundleHelper.putSerializable(outState, STATE_PRESERVING_GROUP_KEY, selectedGroup)
        BundleHelper.putString(outState, SELECTED_TEAM_NAME_KEY, selectedTeamName)
        TeamInfoBundles.writeTeamInfo(outState, selectedTeamInfo)
    }

    override fun openSearchWithFilters(
        projectId: UUID,
        initialFloorplanId: UUID,
        searchFilterPattern: String,
        initialPTSMentions: List<MatchContentForPlan>
    ) {
        callbacks?.showFloorplanWithParams(
            projectId,
            selectedTeamInfo,
            initialFloorplanId,
            highlightTaskWithId = null,
            searchFilterPattern = searchFilterPattern,
            initialPTSMentions = initialPTSMentions
        )
    }

    /**
     * Null when the content router is unbound or its backstack is empty; callers then treat no
     * group as shown.
     */
    private fun getTopController(): Controller? = contentRouter?.backstack?.lastOrNull()?.controller

    /**
     * The when covers every Group value without an else, so adding a group needs a branch here and
     * in getGroupController.
     */
    private fun isControllerForGroup(group: Group): Boolean {
        val controller = getTopController()
        return when (group) {
            Group.PLANS -> controller is PlansController
            Group.TASKS -> controller is TasksController
            Group.BIMS -> controller is BimsController
            Group.PHOTOS -> controller is PhotosController
            Group.FORMS -> controller is FormsController
            Group.FILES -> controller is FilesController
            Group.RFIS -> controller is RfisController
            Group.SUBMITTALS -> controller is SubmittalsController
            Group.SPECS -> controller is SpecsController
            Group.PEOPLE -> controller is ProjectUsersController
            Group.SETTINGS -> controller is ProjectSettingsController
        }
    }

    /**
     * FILES always gets a fresh controller, even when one is already on top, while other groups
     * keep a matching top controller. Example: selecting TASKS while a TasksController is shown
     * creates nothing and only re-sends the team filter below.
     */
    private fun showSelectedGroup() {
        if (selectedGroup == Group.FILES) {
            showController(createFilesController())
        } else if (!isControllerForGroup(selectedGroup)) {
            showController(getGroupController(selectedGroup))
            initialControllerArgs = null
        }
        (getTopController() as? FilterListener)?.apply {
            onFilterSelected(selectedTeamInfo, selectedTeamName)
        }
    }

    /**
     * Each branch builds its controller from the current selection. TASKS also reads the external
     * QR id and output type from args, which exist only until the first detach.
     */
    private fun getGroupController(group: Group): Controller = when (group) {
        Group.PLANS -> PlansController.create(projectId, selectedTeamInfo, selectedTeamName)
        Group.TASKS -> {
            analytics().trackProjectArchived(projectId)
            TasksController.newInstance(
                    projectId = projectId,
                    selectedTeamInfo = selectedTeamInfo,
                    selectedTeamName = selectedTeamName,
                    externalQR = BundleHelper.getString(args, EXTERNAL_QR_ID_KEY),
                    lastOutputType = BundleHelper.getSerializable(args, "HILTI_QR_OUTPUT_TYPE") as QrSelectionState?
            )
        }
        Group.BIMS -> {
            analytics().trackProjectCache(projectId)
            BimsController.create(projectId, initialControllerArgs)
        }
        Group.PHOTOS -> {
            analytics().trackProjectExport(projectId)
            PhotosController.newInstance(projectId, selectedTeamInfo, selectedTeamName)
        }
        Group.FORMS -> {
            analytics().trackProjectUserAction(projectId, userId)
            FormsController.create(projectId, selectedTeamInfo, selectedTeamName)
        }
        Group.FILES -> createFilesController()
        Group.RFIS -> {
            analytics().trackProjectStar(projectId)
            RfisController.newInstance(projectId, selectedTeamInfo, selectedTeamName)
        }
        Group.SUBMITTALS -> SubmittalsController.newInstance(projectId, selectedTeamInfo, selectedTeamName)
        Group.SPECS -> {
            analytics().trackProjectRename(projectId)
            SpecsController.newInstance(projectId, initialControllerArgs)
        }
        Group.PEOPLE -> {
            analytics().trackProjectRefresh(projectId)
            ProjectUsersController.newInstance(projectId)
        }
        Group.SETTINGS -> {
            analytics().trackProjectPublished(projectId)
            ProjectSettingsController.newInstance(projectId)
        }
    }

    private fun createFilesController(): Controller {
        analytics().trackModuleClosed(projectId)
        return FilesController.newInstance(projectId, selectedTeamInfo, selectedTeamName)
    }

    /**
     * Sends the stored selection through onSelectionChanged as a non-group interaction, so it is
     * shown at once and the drawer is closed.
     */
    private fun publishSelection() {
        onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, false)
    }

    /**
     * Runs once per instance. The initial group is shown first, and onboarding, when requested,
     * replaces it at the top of the content router. Opening the drawer then waits for
     * closePlanOnboarding.
     */
    private fun initializeOnFirstAttach() {
        if (!initialized) {
            initialized = true

            // Show the initially selected group.
            publishSelection()

            analytics().trackProjectFilter(projectId)

            if (showOnboarding) {
                analytics().trackSearchStart()
                showController(PlanOnboardingController.newInstance(projectId))
            } else if (initiallyShouldOpenDrawer) {
                drawerLayout?.openDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * Replaces only the top entry, so group switches do not grow the backstack. It does nothing
     * while detached.
     */
    private fun showController(controller: Controller) {
        contentRouter?.replaceTopController(RouterTransaction.with(controller))
    }

    private fun bindContentRouter(view: View) {
        // getChildRouter returns the router for this container, and the non-null assertion fails
        // if the layout lacks the content frame.
        val frame = view.findViewById<ViewGroup>(R.id.content_frame)!!
        contentRouter = getChildRouter(frame)
    }

    private fun bindNavigationRouter(view: View) {
        val frame = view.findViewById<ViewGroup>(R.id.navigation_frame)!!
        getChildRouter(frame).apply {
            // The dashboard root is created only when the router has none. Later attaches keep the
            // existing dashboard with the selection it was first given.
            if (!hasRootController()) {
                setRoot(
                    RouterTransaction.with(ProjectDashboardController.newInstance(projectId, projectName, selectedGroup, selectedTeamInfo))
                        .tag(DASHBOARD_CONTROLLER_TAG)
                )
            }
        }
    }

    private fun bindDrawerLayout(view: View) {
        // Closing the drawer shows the selected group, which completes a group-list pick, and
        // opening it hides the keyboard. The listener is added on every attach, once for each
        // drawer view bound.
        view.findViewById<DrawerLayout>(R.id.drawer_layout).apply {
            val primaryColor = ThemeColors.primaryColor(view.context)
            setScrimColor(primaryColor.withAlpha(90))
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
                override fun onDrawerClosed(drawerView: View) {
                    showSelectedGroup()
                }

                override fun onDrawerOpened(drawerView: View) {
                    KeyboardHelper.hideKeyboard(this@apply)
                }

                override fun onDrawerStateChanged(newState: Int) {}
            })

            drawerLayout = this
        }
    }

    companion object {
        /**
         * Keys are prefixed with the class's qualified name so they stay distinct inside a bundle
         * shared with other entries, as buildArgs allows.
         */
        private val KEY_PREFIX = ProjectController::class.qualifiedName
        private val PROJECT_ID_KEY = "$KEY_PREFIX.project_id_key"
        private val PROJECT_NAME_KEY = "$KEY_PREFIX.project_name_key"
        private val DEFAULT_GROUP_KEY = "$KEY_PREFIX.default_group_key"
        private val INITIALLY_OPEN_DRAWER_KEY = "$KEY_PREFIX.initially_should_open_drawer_key"
        private val SHOULD_SHOW_ONBOARDING_KEY = "$KEY_PREFIX.should_show_onboarding"
        private val EXTERNAL_QR_ID_KEY = "$KEY_PREFIX.EXTERNAL_QR_ID_key"
        private val ACTIVITY_RECREATED_KEY = "$KEY_PREFIX.activity_recreated_key"
        private val SELECTED_TEAM_NAME_KEY = "$KEY_PREFIX.selected_team_name_key"
        private val STATE_PRESERVING_GROUP_KEY = "$KEY_PREFIX.state_preserving_group_key"

        private val DASHBOARD_CONTROLLER_TAG = "$KEY_PREFIX.dashboard_controller_tag"
        private val INITIAL_CONTROLLER_ARGS_KEY = "$KEY_PREFIX.initial_controller_args"

        /**
         * isDrawerVisible is also true while the drawer is only partly open, so a half-open drawer
         * is closed rather than opened.
         */
        private fun toggleDrawer(drawerLayout: DrawerLayout) {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
                return
            }
            drawerLayout.openDrawer(GravityCompat.START)
        }

        /**
         * Exposes the key so code outside this class can read or write these argument entries.
         */
        fun getExternalQrIdKey(): String {
            return EXTERNAL_QR_ID_KEY
        }

        fun getProjectIdKey(): String {
            return PROJECT_ID_KEY
        }

        fun getProjectNameKey(): String {
            return PROJECT_NAME_KEY
        }

        /**
         * Writes into bundleToAddTo and returns it, so a caller can add these entries to an
         * existing bundle. initialControllerArgs is written only when it is non-null, while the
         * other values are written unconditionally.
         */
        fun buildArgs(
            projectId: UUID,
            projectName: String,
            defaultGroup: Group,
            initiallyShouldOpenDrawer: Boolean,
            showOnboarding: Boolean = false,
            externalQR: String? = null,
            lastOutputType: QrSelectionState? = null,
            initialControllerArgs: Bundle? = null,
            bundleToAddTo: Bundle = Bundle()
        ): Bundle {
            BundleHelper.putUuid(bundleToAddTo, PROJECT_ID_KEY, projectId)
            BundleHelper.putString(bundleToAddTo, PROJECT_NAME_KEY, projectName)
            BundleHelper.putSerializable(bundleToAddTo, DEFAULT_GROUP_KEY, defaultGroup)
            BundleHelper.putBoolean(bundleToAddTo, INITIALLY_OPEN_DRAWER_KEY, initiallyShouldOpenDrawer)
            BundleHelper.putBoolean(bundleToAddTo, SHOULD_SHOW_ONBOARDING_KEY, showOnboarding)
            BundleHelper.putString(bundleToAddTo, EXTERNAL_QR_ID_KEY, externalQR)
            BundleHelper.putSerializable(bundleToAddTo, "HILTI_QR_OUTPUT_TYPE", lastOutputType)
            initialControllerArgs?.let { BundleHelper.putBundle(bundleToAddTo, INITIAL_CONTROLLER_ARGS_KEY, it) }
            return bundleToAddTo
        }

        fun isProjectReadable(args: Bundle, projectDao: ProjectDao): Boolean {
            // Returns false when the bundle has no project id; otherwise the access check on the
            // DAO decides.
            return BundleHelper.getUuid(args, PROJECT_ID_KEY)?.let { ProjectAccessChecker.isProjectAvailable(it, projectDao) } ?: false
        }

        /**
         * Wraps the built arguments in an accessibility checker of project type. The external QR
         * id and output type are left at their null defaults.
         */
        fun createAccessibilityChecker(
            projectId: UUID,
            projectName: String,
            defaultGroup: Group,
            initiallyShouldOpenDrawer: Boolean,
            showOnboarding: Boolean = false,
            initialControllerArgs: Bundle? = null
        ): AccessibilityCheckerController {
            return AccessibilityCheckerController.create(
                buildArgs(projectId, projectName, defaultGroup, initiallyShouldOpenDrawer, showOnboarding, initialControllerArgs = initialControllerArgs),
                AccessibilityCheckerController.ControllerType.PROJECT
            )
        }
    }
}
