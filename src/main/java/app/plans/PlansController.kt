/*
 * Drives the plans screen for one project, with an optional team filter. create packs the project
 * id, team name and team info into the args Bundle, and the constructor reads them back.
 * onUiAttached sets up swipe refresh, builds the list view and then a PlanListPresenter, which is
 * fed by listeners for folders, search history, map events, uploads, project users and pinned task
 * counts. The team filter, its display name and the scanner flag survive through instance state.
 * Sheet uploads start in onDismissed and finish in onActivityResult under UPLOAD_REQ_CODE.
 */
package app.plans

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.gardebex.FilterListener
import app.cydalio.view.MatchContentForPlan
import app.cydalio.view.TeamType
import app.plan.listeners.FolderInfosEventSubscriber
import app.plan.listeners.PinnedTaskCountLoader
import app.plan.listeners.PlanListPresenter
import app.plan.listeners.PlanMapEventSubscriber
import app.planhistory.PlanSearchHistorySubscriber
import app.planselect.PlanSearchPresenter
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.upload.sheets.SheetUploadLoader
import app.ui.items.IconItem
import com.mikepenz.iconics.typeface.IIcon
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.QrCodeAction
import net.cydalio.app.lib.QrScannerActivationSource
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.logger.Lumber
import qrscan.ScanListener
import qrscan.ScanMode

class PlansController : UiController<PlansController.PlansView, UploadPlanButton>,
    FilterListener,
    PlanSearchPresenter.PlanSearchView,
    PlanListPresenter.PlanListCallback,
    PinnedTaskCountLoader.FilterModeProvider {

    companion object {
        private const val UPLOAD_REQ_CODE = 123

        /**
         * Keys are prefixed with the qualified class name so they stay apart from other entries in
         * the same Bundle.
         */
        private val keyPrefix = PlansController::class.qualifiedName
        private val projectIdKey = "$keyPrefix#project_id_key"
        private val selectedTeamNameKey = "$keyPrefix#selected_team_name_key"

        /**
         * The constructor dereferences the project id and team name with !!, so a controller built
         * from a Bundle lacking them throws on creation.
         */
        fun create(projectId: UUID, selectedTeamInfo: TeamType, selectedTeamName: String): PlansController {
            val args = Bundle()
            BundleHelper.putUuid(args, projectIdKey, projectId)
            BundleHelper.putString(args, selectedTeamNameKey, selectedTeamName)
            TeamInfoBundles.writeTeamInfo(args, selectedTeamInfo)
            return PlansController(args)
        }
    }

    private val projectUuid: UUID
    /**
     * Held weakly, so once the list view is gone onFilterSelected skips the subtitle update.
     */
    private var listViewRef: WeakReference<PlansListView>? = null
    private var selectedTeamName: String
    private var filterItemInfo: TeamType

    /**
     * Set by the scanner icon, saved with instance state, and checked in createPresenter to
     * request scan mode.
     */
    private var openScannerOnResume: Boolean = false

    /**
     * The same instance is handed to the list view and receives completed uploads in
     * onActivityResult.
     */
    private val planListPresenter: PlanSearchPresenter
    /**
     * Shared with PinnedTaskCountLoader; onFilterSelected calls refresh on it to reload after a
     * team change.
     */
    private val listRefresher: ListRefresher

    override fun getTaskCountsErrorMessage(): String = resolveString(R.string.fw_could_not_load_tasks_count)

    override fun getSheetsErrorMessage(): String = resolveString(R.string.fw_could_not_load_plans)

    override fun getAllFoldersName(): String = resolveString(R.string.fw_all_plans)

    override val projectId: UUID
        get() = projectUuid

    override val filterMode: TeamType
        get() = filterItemInfo

    override val screenName: String
        get() = "PlansController"

    constructor(args: Bundle) : super(PlansView::class, args) {
        projectUuid = BundleHelper.getUuid(args, projectIdKey)!!
        selectedTeamName = BundleHelper.getString(args, selectedTeamNameKey)!!
        // With no team info in the args, the screen starts with TeamType.NoTeam.
        filterItemInfo = TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam

        planListPresenter = PlanSearchPresenter(
            currentUserId = currentUserId,
            projectId = projectId,
            subscriberForUi = requestRunner(projectId),
            appComponent = appComponent,
            callbackWr = WeakReference(this)
        )

        listRefresher = ListRefresher()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The team is read from the saved state; the current value is kept when it holds none.
        filterItemInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: filterItemInfo
        selectedTeamName = BundleHelper.getString(savedInstanceState, selectedTeamNameKey) ?: selectedTeamName

        // Reapplies the restored team so the list reloads and the subtitle follows. If the list
        // view does not exist yet, createPlanListView sets the subtitle from selectedTeamName
        // instead.
        onFilterSelected(filterItemInfo, selectedTeamName)

        // Defaults to false when the saved state has no flag.
        openScannerOnResume = savedInstanceState.getBoolean("KEY_FOR_SCANNER_MOD", false)
    }

    /**
     * The project id is not saved here, since the constructor always reads it from the args
     * Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putString(outState, selectedTeamNameKey, selectedTeamName)
        TeamInfoBundles.writeTeamInfo(outState, filterItemInfo)
        outState.putBoolean("KEY_FOR_SCANNER_MOD", openScannerOnResume)
    }

    /**
     * Both fields are assigned before refresh, so anything reading filterMode during the reload
     * already sees the new team.
     */
    override fun onFilterSelected(filterItemInfo: TeamType, filterName: String) {
        this.filterItemInfo = filterItemInfo
        this.selectedTeamName = filterName
        listRefresher.refresh()
        listViewRef?.get()?.setSubtitle(filterName)
    }

    override fun onUiAttached(ui: UploadPlanButton) {
        setupSwipeRefresh(ui.swipeRefreshLayout)
        // The list view must exist before the presenter, because createPresenter takes it as the
        // presenter's view.
        val listView = createPlanListView(ui)
        listViewRef = WeakReference(listView)
        attachPresenter(createPresenter(listView))
    }

    override fun loadViewAsTextList(default: Boolean): Boolean {
        // On the first call the given default is stored under "plans_view_type"; later calls
        // return the stored value until saveViewAsTextList overwrites it.
        return appComponent.drawingTools.getOrPut(
            key = "plans_view_type",
            defaultValue = { default }
        )
    }

    override fun saveViewAsTextList(viewAsTextList: Boolean) {
        appComponent.drawingTools.put("plans_view_type", viewAsTextList)
    }

    override fun createUi(): UploadPlanButton {
        return UploadPlanButton()
    }

    override fun onMentionsLoaded(
        projectId: UUID,
        initialFloorplanId: UUID,
        searchFilterPattern: String,
        initialPTSMentions: List<MatchContentForPlan>
    ) {
        // Does nothing when no host is attached.
        host()?.openSearchWithFilters(projectId, initialFloorplanId, searchFilterPattern, initialPTSMentions)
    }

    private fun createPlanListView(ui: UploadPlanButton): PlansListView {
        val hostActivity = activity
        val currentProjectId = projectId
        // Without a host, toolbar calls go to NoOpToolbarCallbacks.
        val appBarIconManager = host()?.appBarIconManager ?: NoOpToolbarCallbacks
        // Uses a plain get with false as the fallback, so unlike loadViewAsTextList this read
        // stores nothing.
        val viewAsTextList: Boolean = appComponent.drawingTools.get<Boolean>("plans_view_type") ?: false
        return PlansListView(
            ui,
            currentProjectId,
            WeakReference(hostActivity),
            appComponent,
            object : IconItem {
                override val icon: IIcon = CydalioIcons.Icon.fwi_qr_code_scanner
                override fun activate() {
                    // Raised before the analytics event and the host call, so the flag is already
                    // set if state is saved afterwards.
                    openScannerOnResume = true
                    this@PlansController.analytics().trackQrAction(QrCodeAction.QrScannerSourceAction(QrScannerActivationSource.PLAN))
                    host()?.onScanCancelled()
                }
            },
            appBarIconManager,
            viewAsTextList,
            this.planListPresenter
        ).apply {
            setSubtitle(selectedTeamName)
        }
    }

    private fun createPresenter(mvpView: PlansListView): PlanListPresenter {
        // Each listener below receives the presenter only through a WeakReference.
        // PinnedTaskCountLoader also gets listRefresher and this controller, which acts as its
        // FilterModeProvider for the current team.
        val presenter = PlanListPresenter(mvpView, metricsDeps, this)
        presenter.addListener(
            FolderInfosEventSubscriber(projectId, eventBus, WeakReference(presenter))
        )
        presenter.addListener(
            PlanSearchHistorySubscriber(
                projectId,
                daos.planSearchHistoryDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                schedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            PlanMapEventSubscriber(projectId, eventBus, WeakReference(presenter))
        )
        presenter.addListener(
            SheetUploadLoader(
                projectId,
                daos.sheetUploadDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                schedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            ProjectUserLoader(
                projectId,
                currentUserId,
                daos.projectUserDao,
                eventBus,
                QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                schedulers.mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            ProjectSubscriber(
                projectId,
                eventBus,
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            PinnedTaskCountLoader(
                projectId,
                currentUserId,
                daos.projectDao,
                daos.projectUserDao,
                daos.taskDao,
                eventBus,
                listRefresher,
                QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                schedulers.mainThread(),
                WeakReference(presenter),
                WeakReference(this)
            )
        )

        // When the flag was set, for example restored from saved state, search scan mode is
        // requested as soon as the presenter is built.
        if (openScannerOnResume) {
            host()?.onScanModeRequested(ScanMode.SearchMode)
        }

        return presenter
    }

    private fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        // A pull-to-refresh reloads the project identified by projectId.
        setRefreshController(SwipeRefreshController.createForLayout(
            swipeRefreshLayout = swipeRefreshLayout,
            onRefreshListener = {
                loadProject(projectId)
            },
            projectId = projectId
        ))
    }

    override fun onDismissed() {
        // Its result comes back in onActivityResult under UPLOAD_REQ_CODE.
        FilestackUtils.startMultipleImageUpload(this, UPLOAD_REQ_CODE, projectId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is passed to the parent unchanged.
        if (requestCode == UPLOAD_REQ_CODE) {
            val act = parentController?.activity
            val moshi = appComponent.moshi
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val upload = FilestackUtils.extractUploadedFiles(data, moshi)
                    // A RESULT_OK with no extracted files is only logged, and the presenter is not
                    // called.
                    if (upload.isNotEmpty()) {
                        planListPresenter.onUploadsCompleted(upload)
                    } else {
                        Lumber.logger.log("No successful uploads")
                    }
                }
                1521 -> {
                    // An error dialog needs the parent's activity; without one, the error falls
                    // back to a long toast.
                    if (act != null) {
                        showDialog(FilestackUtils.createErrorMessage(act))
                    } else {
                        toaster.showLongMessageById(FilestackUtils.errorMessageResId())
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The host contract: it opens the search screen with preloaded mentions and supplies toolbar
     * actions, and as a ScanListener it also takes the scan calls made through host().
     */
    interface PlansView : ScanListener {
        fun openSearchWithFilters(
            projectId: UUID,
            initialFloorplanId: UUID,
            searchFilterPattern: String,
            initialPTSMentions: List<MatchContentForPlan>
        )
        val appBarIconManager: ToolbarActions
    }
}
