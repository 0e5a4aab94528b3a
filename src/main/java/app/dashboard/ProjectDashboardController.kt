/*
 * Builds and hosts the project dashboard screen. Project id, name, selected group and team are
 * read back from the argument bundle. On each attach the controller sets up swipe-to-refresh,
 * builds a ProjectDashboardView and then a ProjectOverviewPresenter wired to that view, with
 * loaders for project, user, BIM count, team, task count and task filter data. The controller also
 * serves as the SidebarView: SidebarPresenterImpl is handed a weak reference to it, and selection
 * changes are stored, forwarded to the host's Callbacks and followed by a presenter reload. The
 * current group and team go into instance state, and the label properties supply localized strings
 * through PlanListLabels.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cydalio.view.TeamType
import app.plans.base.PlanListLabels
import app.plans.base.PlanListView
import app.prefs.BundleHelper
import app.data.observer.TaskFiltersLoader
import app.project.presenters.ProjectOverviewPresenter
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.project.presenters.TeamsEventSubscriber
import app.project.presenters.BimCountPresenter
import app.project.presenters.TaskCountsLoader
import app.teamselection.SidebarPresenterImpl
import app.teamselection.SidebarPresenterImpl.SidebarView
import app.ui.base.ArgsController
import app.ui.viewext.DimensionUtils.dimensionSize
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.TeamInfoBundles
import java.lang.ref.WeakReference
import java.util.UUID

class ProjectDashboardController(args: Bundle) : ArgsController<ProjectDashboardController.Callbacks>(Callbacks::class,
    args), SidebarPresenterImpl.SidebarView, PlanListLabels {

    companion object {
        /**
         * Each key is prefixed with the class's qualified name so it cannot clash with other
         * entries in the same bundle, e.g.
         * "app.dashboard.ProjectDashboardController.project_id_key".
         */
        private val PROJECT_ID_KEY = ProjectDashboardController::class.qualifiedName + ".project_id_key"
        private val PROJECT_NAME_KEY = ProjectDashboardController::class.qualifiedName + ".project_name_key"
        private val SELECTED_GROUP_KEY = ProjectDashboardController::class.qualifiedName + ".selected_group_key"

        /**
         * The property initializers below read these values back from the same keys. A bundle
         * missing the id, name or group therefore fails on their !! at construction, while a
         * missing team falls back to TeamType.NoTeam.
         */
        fun newInstance(projectId: UUID, projectName: String, selectedGroup: Group,
                        selectedTeamInfo: TeamType): ProjectDashboardController {
            val args = Bundle()
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            BundleHelper.putString(args, PROJECT_NAME_KEY, projectName)
            BundleHelper.putSerializable(args, SELECTED_GROUP_KEY, selectedGroup)
            TeamInfoBundles.writeTeamInfo(args, selectedTeamInfo)
            return ProjectDashboardController(args)
        }
    }

    interface Callbacks : SidebarView

    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    /**
     * Resolved once at construction and then returned by homeIconSizeInPx on every read.
     */
    private val iconSize = dimensionSize(resourceProvider.context, R.dimen.fw_icon_size)
    private val projectName = BundleHelper.getString(args, PROJECT_NAME_KEY)!!
    /**
     * selectedGroup and selectedTeamInfo only start from args: onRestoreInstanceState and
     * onSelectionChanged overwrite them, and onSaveInstanceState writes whatever is current.
     */
    private var selectedGroup: Group = BundleHelper.getSerializable(args, SELECTED_GROUP_KEY)!! as Group
    private var selectedTeamInfo: TeamType = run {
        TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam
    }
    private val planListPreferences = getAppComponent().routeResolver
    /**
     * Held weakly, so onSelectionChanged's reload does nothing when no presenter was built yet or
     * the presenter has been collected.
     */
    private var presenterRef: WeakReference<ProjectOverviewPresenter>? = null

    override val controllerName: String get() = "ProjectDashboardController"

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_project_dashboard, container, false)
    }

    /**
     * Every attach builds a fresh view and presenter and replaces presenterRef, so later selection
     * changes reload only the newest presenter.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws ClassCastException if the inflated root is not a ViewGroup.
        val actualView = view as ViewGroup

        // The refresh controller is set up first, before the presenter exists. A pull to refresh
        // goes through reload and not through presenterRef.
        setupToolbar(actualView)
        val dashboardView = createDashboardView(actualView)
        val presenter = createPresenter(dashboardView)
        setPresenter(presenter)
        presenterRef = WeakReference(presenter)
    }

    /**
     * The current selection is passed in, so a restored group or team shows up in the new view.
     * The sidebar presenter gets a weak reference to this controller so it can call back without
     * keeping it alive.
     */
    private fun createDashboardView(view: ViewGroup) = ProjectDashboardView(
        view,
        selectedGroup,
        selectedTeamInfo,
        getCurrentUserId(),
        projectId,
        getAppComponent(),
        SidebarPresenterImpl(getCurrentUserId(), projectId, getSingleRequestRunner(projectId), getAppComponent(),
            WeakReference<SidebarView>(this))
    )

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Saved values replace the current ones only when present. For example, if the saved
        // bundle has no group key, the group from args stays in place.
        selectedTeamInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: selectedTeamInfo
        selectedGroup = BundleHelper.getSerializable(savedInstanceState, SELECTED_GROUP_KEY) as Group? ?: selectedGroup
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same keys and helpers as the args, so onRestoreInstanceState can read
        // them back the same way.
        BundleHelper.putSerializable(outState, SELECTED_GROUP_KEY, selectedGroup)
        TeamInfoBundles.writeTeamInfo(outState, selectedTeamInfo)
    }

    /**
     * Every listener gets its own weak reference to the presenter rather than a strong one, so
     * listeners do not keep it alive.
     */
    private fun createPresenter(mvpView: PlanListView): ProjectOverviewPresenter {
        val presenter = ProjectOverviewPresenter(mvpView, projectName, projectId, planListPreferences, this)

        // The two event subscribers take only the event bus, while the loaders also take a
        // database scheduler and a main-thread scheduler. Each loader gets its own scheduler from
        // createDbScheduler.
        presenter.addListener(ProjectSubscriber(projectId, getEventBus(), WeakReference(presenter)))
        // Loaded counts and roles reach the presenter on the main thread, where its project events
        // and its view's list also run.
        presenter.addListener(ProjectUserLoader(projectId, getCurrentUserId(), getDaos().projectUserDao,
            getEventBus(), QueryListenerFactory.createDbScheduler(dbScheduler), schedulers.mainThread(),
            WeakReference(presenter)))
        presenter.addListener(BimCountPresenter(getDaos().bimDao, projectId,
            QueryListenerFactory.createDbScheduler(dbScheduler), schedulers.mainThread(),
            getEventBus(), WeakReference(presenter)))
        presenter.addListener(TeamsEventSubscriber(projectId, getEventBus(), WeakReference(presenter)))

        presenter.addListener(TaskCountsLoader(projectId, getCurrentUserId(), getDaos().projectDao,
            getDaos().projectUserDao, getDaos().taskDao, getEventBus(),
            QueryListenerFactory.createDbScheduler(dbScheduler),
            getAppComponent().config.mainThread(), WeakReference(presenter)))

        // Unlike the loaders above, this one reads its daos, event bus and store directly from the
        // app component.
        presenter.addListener(TaskFiltersLoader(projectId, getCurrentUserId(), getAppComponent().daos,
            getAppComponent().eventBus, getAppComponent().config.dbStore(), getAppComponent().config.mainThread(),
            WeakReference(presenter)))
        return presenter
    }

    /**
     * The refresh callback calls reload(projectId) on this controller, so it works even before
     * onAttach has created a presenter.
     */
    private fun setupToolbar(view: ViewGroup) {
        setRefreshController(SwipeRefreshController.FACTORY.createFromRootView(view, {
            reload(projectId)
        },  projectId = projectId))
    }

    /**
     * Reflects the latest selection, not necessarily the group passed in args.
     */
    override val group: Group get() = selectedGroup

    /**
     * The selection is stored first, so the reload and any later save see the new values.
     * Callbacks are skipped when no host is set, and the presenter reload is skipped when the weak
     * reference is empty.
     */
    override fun onSelectionChanged(
        selectedGroup: Group,
        selectedTeamInfo: TeamType,
        selectedTeamName: String,
        userInteractionWasWithGroups: Boolean
    ) {
        this.selectedGroup = selectedGroup
        this.selectedTeamInfo = selectedTeamInfo
        this.callbacks?.onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, userInteractionWasWithGroups)
        presenterRef?.get()?.reload()
    }

    /**
     * Forwards to the host, or does nothing when callbacks is null.
     */
    override fun onViewAttached() {
        this.callbacks?.onViewAttached()
    }

    /**
     * Same forwarding rule as onViewAttached.
     */
    override fun onViewDetached() {
        this.callbacks?.onViewDetached()
    }

    override val homeIconSizeInPx: Int get() {
        return iconSize
    }

    override val homeIconColorResId: Int get() {
        return -1
    }

    /**
     * Each label is looked up through getResourceString on every read rather than cached.
     */
    override val formsTitle: String get() {
        return getResourceString(R.string.fw_forms)
    }

    override val allTasksTitle: String get() {
        return getResourceString(R.string.fw_all_tasks)
    }

    override val submittalsTitle: String get() {
        return getResourceString(R.string.fw_submittals)
    }

    override val myRfisTitle: String get() {
        return getResourceString(R.string.fw_my_rfis)
    }

    override val allSubmittalsTitle: String get() {
        return getResourceString(R.string.fw_all_submittals)
    }

    override val myFormsTitle: String get() {
        return getResourceString(R.string.fw_my_forms)
    }

    override val peopleTitle: String get() {
        return getResourceString(R.string.fw_people)
    }

    override val watchedTasksTitle: String get() {
        return getResourceString(R.string.fw_watched_tasks)
    }

    override val allFilesTitle: String get() {
        return getResourceString(R.string.fw_all_files)
    }

    override val mySubmittalsTitle: String get() {
        return getResourceString(R.string.fw_my_submittals)
    }

    /**
     * Category headers reuse the string of the matching title; for example, formsCategoryHeader
     * and formsTitle both return R.string.fw_forms, and the same holds for tasks, photos, rfis,
     * submittals and files.
     */
    override val formsCategoryHeader: String get() {
        return getResourceString(R.string.fw_forms)
    }

    override val allRfisTitle: String get() {
        return getResourceString(R.string.fw_all_rfis)
    }

    override val myTasksTitle: String get() {
        return getResourceString(R.string.fw_my_tasks)
    }

    override val settingsTitle: String get() {
        return getResourceString(R.string.fw_settings)
    }

    override val watchedRfisTitle: String get() {
        return getResourceString(R.string.fw_watched_rfis)
    }

    /**
     * Backed by R.string.fw_create_team.
     */
    override val createItemTitle: String get() {
        return getResourceString(R.string.fw_create_team)
    }

    override val tasksTitle: String get() {
        return getResourceString(R.string.fw_tasks)
    }

    override val tasksCategoryHeader: String get() {
        return getResourceString(R.string.fw_tasks)
    }

    override val allPhotosTitle: String get() {
        return getResourceString(R.string.fw_all_photos)
    }

    override val photosTitle: String get() {
        return getResourceString(R.string.fw_photos)
    }

    override val photosCategoryHeader: String get() {
        return getResourceString(R.string.fw_photos)
    }

    override val rfisTitle: String get() {
        return getResourceString(R.string.fw_rfis)
    }

    override val rfisCategoryHeader: String get() {
        return getResourceString(R.string.fw_rfis)
    }

    override val watchedSubmittalsTitle: String get() {
        return getResourceString(R.string.fw_watched_submittals)
    }

    /**
     * Backed by R.string.fw_3d_models.
     */
    override val bimsTitle: String get() {
        return getResourceString(R.string.fw_3d_models)
    }

    override val plansTitle: String get() {
        return getResourceString(R.string.fw_plans)
    }

    override val submittalsCategoryHeader: String get() {
        return getResourceString(R.string.fw_submittals)
    }

    override val specsTitle: String get() {
        return getResourceString(R.string.fw_specs)
    }

    override val filesTitle: String get() {
        return getResourceString(R.string.fw_files)
    }

    override val filesCategoryHeader: String get() {
        return getResourceString(R.string.fw_files)
    }

    /**
     * Unlike the other labels here, this returns an error message for the case where task counts
     * could not be loaded.
     */
    override val taskCountsErrorMessage: String get() {
        return getResourceString(R.string.fw_could_not_load_tasks_count)
    }

    override val myPhotosTitle: String get() {
        return getResourceString(R.string.fw_my_photos)
    }

    override val myFilesTitle: String get() {
        return getResourceString(R.string.fw_my_files)
    }

    override val allFormsTitle: String get() {
        return getResourceString(R.string.fw_all_forms)
    }
}
