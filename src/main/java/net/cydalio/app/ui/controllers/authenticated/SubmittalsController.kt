/*
 * Shows a project's submittals as a list with a team filter, and passes the submittal the user
 * picks to the host. createUi builds a SubmittalsPresenter view delegate and attaches a
 * SubmittalListPresenter2 that uses the delegate as its view. Three loaders feed that presenter:
 * active submittals, watch ids and PM groups. The filter's team info and name come from the
 * construction args. onFilterSelected can change them, and instance state saves and restores them.
 * A per-project SyncViewModel holds the loading flag behind swipe-to-refresh, and refresh raises
 * that flag before reloading.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.os.Bundle
import app.gardebex.FilterListener
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.data.loaders.ActiveSubmittalsPresenter
import app.data.loaders.PmGroupLoader
import app.data.loaders.SubmittalWatchIdsLoader
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Submittal
import app.prefs.BundleHelper
import app.presenters.SubmittalListPresenter2
import app.compose.submittals.SubmittalSelectionListener
import app.compose.submittals.SubmittalsComposeUi
import app.compose.submittals.SubmittalsPresenter
import app.cydalio.view.TeamType
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Also acts as the label source for SubmittalListPresenter2, the filter listener and the selection
 * listener, so the presenter and delegate call back into this controller.
 */
class SubmittalsController(
        args: Bundle
) : UiController<SubmittalsController.SubmittalsHost, SubmittalsComposeUi>(SubmittalsController.SubmittalsHost::class, args),
        SubmittalListPresenter2.SubmittalLabels, FilterListener, SubmittalSelectionListener {

    /**
     * The host supplies the toolbar actions used by the delegate and receives the ids of a picked
     * submittal.
     */
    interface SubmittalsHost {

        val appBarIconManager: ToolbarActions

        fun onSubmittalPicked(submittalId: UUID, projectId: UUID)

    }

    /**
     * Must be present in args, as newInstance guarantees, or the !! throws on construction.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!

    /**
     * Required in args like projectId. It is then replaced by onFilterSelected and by restored
     * state.
     */
    private var filterName: String = BundleHelper.getString(args, SELECTED_TEAM_NAME_KEY)!!

    /**
     * Falls back to TeamType.NoTeam when the args carry no team info.
     */
    private var filterItemInfo: TeamType = TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam

    /**
     * Its isLoading is handed to the SwipeRefreshManager, so this flag drives the refresh
     * indicator.
     */
    private val syncViewModel = SyncViewModel(projectId = projectId)

    override val pendingCloseLabel: String
        get() = getString(R.string.fw_pm_selranex_status_pending_close_in_caps)

    override val sectionLabel: String
        get() = getString(R.string.fw_pm_selranex_no_section_in_caps)

    /**
     * Null until createUi runs. If onFilterSelected is called before that, only the fields change
     * and nothing is pushed to a delegate.
     */
    private var listenerRef: WeakReference<SubmittalListPresenter2.SubmittalListView>? = null

    override val controllerName: String
        get() = "SubmittalsController"

    override val draftLabel: String
        get() = getString(R.string.fw_pm_selranex_status_draft_in_caps)

    override val requestedLabel: String
        get() = getString(R.string.fw_pm_selranex_status_requested_in_caps)

    override fun onSubmittalSelected(submittal: Submittal) {
        // With no host attached, the safe call drops the pick silently.
        host?.onSubmittalPicked(submittal.id, submittal.projectId)
    }

    override fun onUiAttached(ui: SubmittalsComposeUi) {
        observeSync()
    }

    /**
     * Order matters. The delegate is built, then the presenter is attached with it as its view,
     * then a weak reference to it is kept for filter updates. Only after that is it wrapped in the
     * Compose UI.
     */
    override fun createUi(): SubmittalsComposeUi {
        return createViewDelegate().also {
            attachPresenter(createPresenter(it))
            listenerRef = WeakReference(it)
        }.let { viewDelegate ->
            SubmittalsComposeUi(
                    viewDelegate,
                    SubmittalListPresenter2.submittalKind,
                    SubmittalListPresenter2.pmGroupKind
            )
        }
    }

    private fun observeSync() {
        attachViewModel(syncViewModel)
    }

    private fun refresh() {
        // The loading flag is set before loadData, so the refresh indicator shows for the whole
        // reload.
        syncViewModel.setLoading(true)
        loadData(projectId = projectId)
    }

    /**
     * Uses the host's toolbar actions when a host is attached, and NoOpToolbarCallbacks otherwise.
     * The current filter is shown on the delegate as soon as it is built.
     */
    private fun createViewDelegate(): SubmittalsPresenter {

        return SubmittalsPresenter(
                projectId = projectId,
                appComponent = appComponent,
                swipeRefreshManager = SwipeRefreshManager(
                        isRefreshing = syncViewModel.isLoading,
                        onRefresh = ::refresh
                ),
                currentUserId = currentUserId,
                selectedFilterItemInfo = filterItemInfo,
                appBarIconManager = host?.appBarIconManager ?: NoOpToolbarCallbacks,
                callback = WeakReference(this)
        ).apply {
            showFilter(filterItemInfo, filterName)
        }
    }

    /**
     * Inside apply, `this` is the new presenter, so each loader holds only a weak reference to it.
     * The first two loaders schedule on the fileUploader-based DB scheduler and
     * config.mainThread(). PmGroupLoader uses dbSchedulerSource and schedulers.mainThread().
     */
    private fun createPresenter(
            viewDelegate: SubmittalsPresenter
    ) = SubmittalListPresenter2(
            view = viewDelegate,
            deps = presenterKeyDeps,
            callback = this
    ).apply {
        addListener(ActiveSubmittalsPresenter(
                projectId = projectId,
                currentUserId = currentUserId,
                submittalDao = daos.submittalDao,
                eventBus = eventBus,
                loadOnScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                observeOnScheduler = appComponent.config.mainThread(),
                listenerWr = WeakReference(this)
        ))
        addListener(SubmittalWatchIdsLoader(
                submittalsDao = daos.submittalDao,
                projectId = projectId,
                currentUserId = currentUserId,
                eventBus = eventBus,
                loadOnScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                observeOnScheduler = appComponent.config.mainThread(),
                listenerWr = WeakReference(this)
        ))
        addListener(PmGroupLoader(
                projectId = projectId,
                currentUserId = currentUserId,
                projectUserDao = daos.projectUserDao,
                pmGroupDao = daos.pmGroupDao,
                eventBus = eventBus,
                dbScheduler = QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                mainScheduler = schedulers.mainThread(),
                presenterWeakReference = WeakReference(this)
        ))
    }

    override val pendingReviewLabel: String
        get() = getString(R.string.fw_pm_selranex_status_pending_review_in_caps)

    override val pendingApprovalLabel: String
        get() = getString(R.string.fw_pm_selranex_status_pending_approval_in_caps)

    override val closedLabel: String
        get() = getString(R.string.fw_pm_selranex_status_closed_in_caps)

    override val voidLabel: String
        get() = getString(R.string.fw_pm_selranex_status_void_in_caps)

    override val typeLabel: String
        get() = getString(R.string.fw_pm_selranex_no_type_in_caps)

    override val defaultLabel: String
        get() = getString(R.string.fw_others_in_caps)

    override fun onFilterSelected(filterItemInfo: TeamType, filterName: String) {
        // The fields are updated first so that onSaveInstanceState later writes the new selection,
        // even if the delegate is gone.
        this.filterItemInfo = filterItemInfo
        this.filterName = filterName
        listenerRef?.get()?.showFilter(filterItemInfo, filterName)
    }

    companion object {

        /**
         * Every bundle key is prefixed with the class's qualified name, keeping them apart from
         * other controllers' keys.
         */
        private val CLASS_NAME = SubmittalsController::class.qualifiedName

        private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"

        private val SELECTED_TEAM_NAME_KEY = "$CLASS_NAME#selected_team_name_key"

        fun newInstance(
                projectId: UUID,
                selectedTeamInfo: TeamType,
                selectedTeamName: String
        ): SubmittalsController {
            // Writes exactly the values the constructor reads back: projectId and team name, both
            // required, and team info, which is optional.
            return Bundle().apply {
                BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
                BundleHelper.putString(this, SELECTED_TEAM_NAME_KEY, selectedTeamName)
                TeamInfoBundles.writeTeamInfo(this, selectedTeamInfo)
            }.let {
                SubmittalsController(it)
            }
        }

    }

    /**
     * Team info and the name both come from the saved bundle and keep their current values when
     * missing. Calling onFilterSelected pushes the result to the live delegate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        filterItemInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: filterItemInfo
        filterName = BundleHelper.getString(savedInstanceState, SELECTED_TEAM_NAME_KEY)
                ?: filterName
        // Both fields have just been set, so this call only re-shows the filter on the delegate,
        // and only if listenerRef still holds one.
        onFilterSelected(filterItemInfo, filterName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the filter is saved. projectId is read again from the constructor args.
        BundleHelper.putString(outState, SELECTED_TEAM_NAME_KEY, filterName)
        TeamInfoBundles.writeTeamInfo(outState, filterItemInfo)
    }
}
