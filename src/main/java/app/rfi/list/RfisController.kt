/*
 * Builds and runs a screen listing RFIs for one project, filtered by a team. `newInstance` packs
 * the project id, the team name and the team info into a Bundle, and the constructor reads them
 * back. `createUi` builds a view model and wraps it in a presenter fed by three database loaders,
 * then returns the Compose UI around that view model. The current filter is kept in two fields: a
 * filter selection updates them, saving state writes them out, and restoring state reads them back
 * and applies them again. The controller also acts as the host bridge for opening a selected RFI,
 * and it supplies the status label strings from resources.
 */
package app.rfi.list

import android.os.Bundle
import app.gardebex.FilterListener
import app.data.loaders.ActiveRfisPresenter
import app.data.loaders.PmGroupLoader
import app.data.loaders.RfiWatchIdsLoader
import app.cydalio.view.TeamType
import app.prefs.BundleHelper
import app.ui.compose.SyncViewModel
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Rfi

class RfisController(
    args: Bundle,
) : UiController<RfisController.RfiHost, RfisComposeUi>(
    RfiHost::class,
    args,
), FilterListener, RfiEventForwarder.Listener, RfiListPresenter.StatusLabels {

    companion object {
        /**
         * The keys carry the qualified class name as a prefix, so they are unlikely to clash with
         * other entries stored in the same Bundle.
         */
        private val className = RfisController::class.qualifiedName
        private val projectIdKey = className + "#project_id_key"
        private val selectedTeamNameKey = className + "#selected_team_name_key"

        /**
         * Writes exactly the entries the constructor reads, so building through this method
         * satisfies the `!!` reads below.
         */
        fun newInstance(
            projectId: UUID,
            selectedTeamInfo: TeamType,
            selectedTeamName: String
        ): RfisController {
            val args = Bundle().apply {
                BundleHelper.putUuid(this, projectIdKey, projectId)
                BundleHelper.putString(this, selectedTeamNameKey, selectedTeamName)
                TeamInfoBundles.writeTeamInfo(this, selectedTeamInfo)
            }
            return RfisController(args)
        }
    }

    /**
     * A Bundle without the team name makes this throw NullPointerException during construction.
     */
    private var filterName: String = BundleHelper.getString(args, selectedTeamNameKey)!!
    /**
     * When no team info was stored, the filter starts as NoTeam.
     */
    private var filterItemInfo: TeamType =
        TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam
    override val projectId: UUID = BundleHelper.getUuid(args, projectIdKey)!!
    /**
     * One instance is shared: it is handed to the view model, registered as a callback listener
     * once the UI attaches, and switched to loading in `onDataChanged`.
     */
    private val syncViewModel = SyncViewModel(null, projectId)
    /**
     * Stays null until `createUi` runs, so a filter selection before then only updates the two
     * fields.
     */
    private var viewRef: WeakReference<RfiListPresenter.RfiListView>? = null

    /**
     * Falls back to NoOpToolbarCallbacks when there is no host. The event forwarder holds this
     * controller only through a WeakReference.
     */
    private fun createDelegate(): RfiListViewModel {
        val component = appComponent
        val projectId = projectId
        val currentUserId = currentUserId
        val actions: ToolbarActions =
            host?.appBarIconManager ?: NoOpToolbarCallbacks
        val forwarder = RfiEventForwarder(
            currentUserId,
            this.projectId,
            createView(this.projectId),
            component.curationStore,
            WeakReference(this)
        )
        val delegate = RfiListViewModel(
            component,
            component.appContext,
            syncViewModel,
            projectId,
            currentUserId,
            filterItemInfo,
            actions,
            forwarder
        )
        // Pushes the current filter into the new view model, so it starts with the team chosen at
        // creation or on restore.
        delegate.showFilterDialog(filterItemInfo, filterName)
        return delegate
    }

    /**
     * Each loader gets its own database scheduler and holds the presenter only weakly. The RFI
     * loader takes its main-thread scheduler from the app config, while the other two use
     * `getSchedulers()`.
     */
    private fun createPresenter(delegate: RfiListViewModel): RfiListPresenter {
        val presenter = RfiListPresenter(
            delegate, presenterKeyDeps, dateTimeFormatters.shortDateFormatter, this
        )
        val queryListenerFactory = QueryListenerFactory
        presenter.addListener(
            ActiveRfisPresenter(
                projectId,
                currentUserId,
                daos.rfiDao,
                eventBus,
                queryListenerFactory.createDbScheduler(getDbScheduler()),
                appComponent.config.mainThread(),
                WeakReference(presenter),
            )
        )
        presenter.addListener(
            RfiWatchIdsLoader(
                projectId,
                currentUserId,
                daos.rfiDao,
                eventBus,
                queryListenerFactory.createDbScheduler(getDbScheduler()),
                getSchedulers().mainThread(),
                WeakReference(presenter),
            )
        )
        presenter.addListener(
            PmGroupLoader(
                projectId,
                currentUserId,
                daos.projectUserDao,
                daos.pmGroupDao,
                eventBus,
                queryListenerFactory.createDbScheduler(getDbScheduler()),
                getSchedulers().mainThread(),
                WeakReference(presenter),
            )
        )
        return presenter
    }

    private fun attachRefreshHelper() {
        addCallbackListener(syncViewModel)
    }

    /**
     * Marks sync as loading before the project reload starts.
     */
    override fun onDataChanged() {
        syncViewModel.setLoading(true)
        loadProject(projectId)
    }

    override fun onUiAttached(ui: RfisComposeUi) {
        attachRefreshHelper()
    }

    /**
     * The view model must exist first because the presenter wraps it. The weak view reference
     * points at that same view model.
     */
    override fun createUi(): RfisComposeUi {
        val delegate = createDelegate()
        attachPresenter(createPresenter(delegate))
        viewRef = WeakReference(delegate)
        return RfisComposeUi(
            delegate,
            RfiListPresenter.fatRfiType,
            RfiListPresenter.groupType
        )
    }


    /**
     * Called both as a filter listener and from `onRestoreInstanceState`.
     */
    override fun onFilterSelected(filterItemInfo: TeamType, filterName: String) {
        this.filterItemInfo = filterItemInfo
        this.filterName = filterName
        viewRef?.get()?.showFilterDialog(filterItemInfo, filterName)
    }

    override val screenName: String
        get() = "RfisController"

    /**
     * Any saved value overrides the current one, and a missing value keeps it. The values are then
     * reapplied so a live view model shows the restored filter.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        filterItemInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: filterItemInfo
        filterName = BundleHelper.getString(savedInstanceState, selectedTeamNameKey) ?: filterName
        onFilterSelected(
            filterItemInfo,
            filterName
        )
    }

    /**
     * Uses the same key and helpers that `newInstance` and restore use, so the round trip is
     * symmetric. The project id is not written here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putString(outState, selectedTeamNameKey, filterName)
        TeamInfoBundles.writeTeamInfo(outState, filterItemInfo)
    }

    /**
     * A null selection, or a missing host, opens nothing.
     */
    override fun onRfiSelected(rfi: Rfi?) {
        if (rfi == null) return
        host?.openRfi(rfi.id, projectId, rfi.creatorPmGroupId)
    }



    /**
     * The submitted status shows the "open" text and the answered status shows the "pending" text.
     */
    override fun getSubmittedLabel(): String =
        getStringRes(R.string.fw_pm_rfi_status_open_in_caps)


    override fun getAnsweredLabel(): String =
        getStringRes(R.string.fw_pm_rfi_status_pending_in_caps)


    override fun getVoidLabel(): String =
        getStringRes(R.string.fw_pm_rfi_status_void_in_caps)


    override fun getClosedLabel(): String =
        getStringRes(R.string.fw_pm_rfi_status_closed_in_caps)

    override fun getDraftLabel(): String =
        getStringRes(R.string.fw_pm_rfi_status_draft_in_caps)


    override fun getNumberLabel(): String =
        getStringRes(R.string.fw_pm_rfi_number_in_caps)


    override fun getDueDatePrefix(): String =
        getStringRes(R.string.fw_pm_rfi_due_date_with_colon_in_caps)


    override fun getDefaultLabel(): String =
        getStringRes(R.string.fw_others_in_caps)


    /**
     * Implemented by whatever hosts this controller. A null `appBarIconManager` makes the view
     * model use no-op toolbar callbacks.
     */
    interface RfiHost {
        val appBarIconManager: ToolbarActions?
        fun openRfi(rfiId: UUID, projectId: UUID, pmGroupId: UUID?)
    }
}
