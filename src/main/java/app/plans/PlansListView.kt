/*
 * Drives the project's plans screen: a list or grid of folders, plans and sheet uploads, with a
 * toolbar, a search bar and an add button. The presenter pushes data through showItems, which
 * first swaps in the matching layout manager and decorations and then hands the items to the
 * adapter. Toolbar taps and the view-mode toggle go back out through the presenter set by
 * setPresenter. Picking a plan checks its status, then either shows an error dialog or forwards
 * the plan to callback. Collapsed folders are saved to prefs and the view mode to a Bundle. A
 * loading trace starts in init, records the item count and is cancelled on resume.
 */
package app.plans

import adapter.AdapterItem
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import app.dialog3.DialogHandle
import app.ui.decor.FabItemDecoration
import app.emptystate.FilterableSearchCallback
import app.emptystate.attachEmptyState
import app.events.EventBus
import app.sync2.DismissClickListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.CollapsedFoldersPrefs
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FoldersToggleIcon
import net.cydalio.app.ui.lib.HeaderSpanSizeLookup
import net.cydalio.app.ui.lib.IconActionItem
import net.cydalio.app.ui.lib.SearchBarController
import net.cydalio.app.ui.lib.ToggleMenuIcon
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.lib.search.SearchWithAutoSuggestForPlans
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.app.ui.mvpViews.lib.SearchQueryPersister
import net.cydalio.models.PlanSearchHistory
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.settings.DarkModeManager
import net.cydalio.themes.R.color
import net.cydalio.themes.R.style
import net.cydalio.widgets.AutoFitGridLayoutManager
import net.cydalio.widgets.decorators.SpacerItemDecoration
import net.cydalio.widgets.views.SearchView
import app.perf.PerfTrace
import app.plan.listeners.PlanListPresenter
import app.plan.listeners.ViewModeListener
import app.planselect.PlanSearchContract
import app.ui.items.IconItem
import app.plans.recent.RecentPlansDialogFactory
import dialogs.ModelStatusMessages
import app.cydalio.view.MatchContentForPlan
import app.upload.sheets.SheetUploadFactory
import app.prefs.BundleHelper
import app.prefs.IconDrawables
import app.ui.viewext.ThemeColors
import app.ui.viewext.DimensionUtils.dimensionSize
import java.lang.ref.WeakReference
import java.util.UUID

class PlansListView(
        ui: UploadPlanButton,
        private val projectId: UUID,
        private val activityRef: WeakReference<Activity>,
        private val appComponent: AppComponent,
        private val qrScannerHandler: IconItem,
        appBarIconManager: ToolbarActions,
        viewAsTextListByDefault: Boolean,
        private val callback: PlanSearchContract
) : BaseMvpView(ui.rootLayout.context),
        PlanListPresenter.PlanListView,
        PlanListAdapter.PlanListCallback,
        ActionDispatcher.DialogCallback,
        SearchBarController.SearchListener {

    /**
     * Set only through setPresenter, and receives each view-mode change from the toolbar toggle.
     * While it is null, changes are dropped. That is the case for the report the toggle makes
     * while it is being built in init.
     */
    var listener: ViewModeListener? = null
        private set

    private val adapter: PlanListAdapter
    private val viewModeToggle: ViewModeToggle
    private val folderCollapseController: FoldersToggleIcon
    private val searchBar: SearchBarController

    /**
     * Last role pushed by showUserRole. handleAddPlan maps it through
     * SheetUploadFactory.getUserRole, so until a role arrives UNKNOWN is used.
     */
    private var userRole = ProjectUserRole.UNKNOWN
    private val layout = ui
    private val planCreator: ActionDispatcher
    /**
     * Started in init with the tab name and project id. showItems records the item count on it
     * whenever a non-empty list arrives, and LoadingTraceCanceller cancels it on resume.
     */
    private val loadingTrace: PerfTrace

    /**
     * Both managers and all three decorations are built once in init and reused by
     * switchLayoutManager. The grid manager is typed as LinearLayoutManager, so both can be read
     * and scrolled through one type.
     */
    private val listLayoutManager: LinearLayoutManager
    private val gridLayoutManager: LinearLayoutManager
    private val listDividerDecoration: RecyclerView.ItemDecoration
    private val gridDividerDecoration: RecyclerView.ItemDecoration
    private val gridSpacerDecoration: RecyclerView.ItemDecoration
    private val recyclerView: RecyclerView
    private val toolbar: Toolbar
    /**
     * Rebuilt each time the search opens. It and searchHistories may arrive in either order, and
     * restoreSearchHistories applies the histories only once both exist.
     */
    private var searchWithAutoSuggest: SearchWithAutoSuggestForPlans? = null
    private var searchHistories: List<PlanSearchHistory>? = null

    /**
     * Null whenever the search bar has no view, which is why every use below goes through a safe
     * call.
     */
    private val searchView: net.cydalio.widgets.views.SearchView? get() = searchBar.searchView

    init {

        val ctx = context
        // The adapter gets this view as its PlanListCallback, so plan and sheet taps come back to
        // onPlanMentionsRequested and onSheetUploadSelected.
        adapter = PlanListAdapter(ctx, PlanListPresenter.folderType, PlanListPresenter.planGridType, PlanListPresenter.planTextType, PlanListPresenter.sheetGridType, PlanListPresenter.sheetTextType, projectId, appComponent.imageLoader, appComponent.filesCacher, appComponent.planTextSearcher, this)

        // The toggle's constructor calls onLevelChanged right away, but listener is still null
        // here, so that first report reaches no one.
        viewModeToggle = ViewModeToggle(context, viewAsTextListByDefault, object : ViewModeToggle.ViewAsTextListener {
            override fun onViewModeChanged(shouldViewAsTextList: Boolean) {
                listener?.setViewAsTextList(shouldViewAsTextList)
            }
        })

        folderCollapseController = FoldersToggleIcon(context, false)

        // The extra search icon and its action come from the QR scanner item passed in.
        searchBar = SearchBarController(ui,
                enableKbSuggestionsView = true,
                callback = this,
                hintRes = R.string.fw_plan_name_desc_tag_hint,
                extraIconHandler = object : IconActionItem {
                    override fun getIcon(): IIcon = qrScannerHandler.icon

                    override fun performAction() {
                        qrScannerHandler.activate()
                    }
                })

        planCreator = ActionDispatcher(ui.binding.root, projectId, appComponent)

        loadingTrace = appComponent.eventTracker.startTrace("Tab_Loading_Performance")
                .putAttributes("Tab_Name" to "Plans", "project_id" to projectId.toString())
        // The trace is wrapped as a lifecycle listener, which cancels it on the view's resume.
        addLifecycleListener(LoadingTraceCanceller(loadingTrace))

        // Asks the shared text searcher, which is also handed to the adapter above, to load this
        // project.
        appComponent.planTextSearcher.loadProject(projectId)

        // Attaches an empty state to the adapter inside the container. It uses the no-plans
        // picture, header and description, plus a separate string for search mode, and filters
        // through the adapter's item list.
        adapter.attachEmptyState(
                ui.binding.container,
                R.drawable.fw_empty_state_plans,
                R.string.fw_es_no_plans_description,
                R.string.fw_es_no_plans_header,
                R.string.fw_es_no_plans_search_mode,
                adapter.searchPatterns,
                FilterableSearchCallback(adapter.itemList))

        val horizontalSpacing = dimensionSize(context, R.dimen.fw_plan_thumb_grid_spacing)
        // Each grid column is one mini-map container width plus one spacing. For example, a width
        // of 300 px and a spacing of 16 px give the auto-fit manager a span width of 316 px.
        val spanWidth = dimensionSize(context, R.dimen.fw_mini_map_container_width) + horizontalSpacing

        listLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The cast only compiles the grid manager back to GridLayoutManager. The lookup asks the
        // adapter how many spans each position takes.
        gridLayoutManager = AutoFitGridLayoutManager(context, spanWidth, RecyclerView.VERTICAL, false)
        (gridLayoutManager as GridLayoutManager).spanSizeLookup = HeaderSpanSizeLookup(gridLayoutManager as GridLayoutManager, adapter)

        // List mode takes divider types from the adapter's folder-specific method.
        listDividerDecoration = VerticalHybridDividerItemDecoration(context, object : VerticalHybridDividerItemDecoration.DividerTypeProvider {
            override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType = adapter.getFolderDividerType(position)
        })
        // Grid mode takes divider types from the adapter's general method instead.
        gridDividerDecoration = VerticalHybridDividerItemDecoration(context, object : VerticalHybridDividerItemDecoration.DividerTypeProvider {
            override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType = adapter.getDividerType(position)
        })
        gridSpacerDecoration = SpacerItemDecoration(SpacerItemDecoration.ContainerType.GRID, horizontalSpacing, adapter)

        recyclerView = ui.recyclerView
        recyclerView.adapter = adapter
        // This decoration is added once and is never removed by switchLayoutManager, unlike the
        // three above.
        recyclerView.addItemDecoration(FabItemDecoration(ui.fab, adapter))

        ui.fab.setImageDrawable(IconicsDrawable(context, GoogleMaterial.Icon.gmd_add)
                .colorRes(color.fw_icon_color_on_dark_bg)
                .sizeRes(R.dimen.fw_fab_drawable_size)
                .respectFontBounds(true))
        ui.fab.setOnClickListener { onAddButtonClick(it) }

        val toolbar = ui.toolbar
        toolbar.setTitle(R.string.fw_plans)
        appBarIconManager.setupToolbar(toolbar)
        // Both menus go into the same toolbar. applyToMenu and the two findItem calls below run
        // after this, since findItem returns null for an id that is not in the menu.
        toolbar.inflateMenu(R.menu.plans)
        toolbar.inflateMenu(R.menu.fw_search)
        folderCollapseController.applyToMenu(toolbar.menu)
        viewModeToggle.applyToMenu(toolbar.menu)

        // Assigning icon on a null findItem result would throw, so these ids must exist in the
        // inflated menus.
        toolbar.menu.findItem(R.id.action_recently_viewed_plans).icon = IconicsDrawable(toolbar.context, CommunityMaterial.Icon2.cmd_history)
                .color(ThemeColors.primaryIconColor(toolbar.context))
                .actionBar()
                .respectFontBounds(true)

        toolbar.menu.findItem(R.id.search).icon = IconicsDrawable(toolbar.context, CydalioIcons.Icon.fwi_search)
                .color(ThemeColors.primaryIconColor(toolbar.context))
                .actionBar()
                .respectFontBounds(true)

        toolbar.setOnMenuItemClickListener { handleMenuItemClick(it) }
        // The local toolbar shadows the property, which is only assigned here at the end of setup.
        this.toolbar = toolbar

        // Restores the list's scroll position and the search query across view lifecycle events.
        addLifecycleListener(RecyclerViewScrollStateRestorer.create(recyclerView, adapter))
        addLifecycleListener(SearchQueryPersister(appComponent.navigator, searchBar))
    }

    /**
     * Returns true for the four ids handled here and false otherwise, so the toolbar treats any
     * other item as unhandled.
     */
    fun handleMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_plans_view_toggler -> {
            viewModeToggle.toggle()
            true
        }
        R.id.action_folders_state_toggler -> {
            adapter.toggleAllFolders()
            true
        }
        R.id.action_recently_viewed_plans -> {
            openRecentlyViewedPlans()
            true
        }
        R.id.search -> {
            searchBar.show()
            true
        }
        else -> false
    }

    fun setSubtitle(teamName: String) {
        toolbar.setSubtitle(teamName)
    }

    override fun showUserRole(projectUserRole: ProjectUserRole) {
        this.userRole = projectUserRole
    }

    /**
     * Errors from the presenter are ignored by this view.
     */
    override fun showError(text: String) {}

    override fun setPresenter(listener: ViewModeListener?) {
        this.listener = listener
    }

    /**
     * The layout manager is switched before the data update, so the adapter's new items are laid
     * out by the manager for the requested mode.
     */
    override fun showItems(adapterItems: List<AdapterItem<*>>, folderIdToContainedItemsCountMap: Map<UUID?, Int>, tasksCountForPlansMap: Map<UUID, Long>, shouldViewAsTextList: Boolean, totalNumberOfActiveFolders: Int) {
        switchLayoutManager(recyclerView, shouldViewAsTextList)
        adapter.updateData(adapterItems, folderIdToContainedItemsCountMap, tasksCountForPlansMap, totalNumberOfActiveFolders)
        if (adapterItems.isNotEmpty()) loadingTrace.recordFinalMetric("Record_Count", adapterItems.size)
    }

    override fun onCollapseAllChanged(areAllFoldersCollapsed: Boolean) {
        folderCollapseController.setCollapsed(areAllFoldersCollapsed)
    }

    /**
     * Builds a fresh auto-suggest helper for this search view, limited to the grid and text plan
     * item types. It prepares the hidden offline message and applies any histories that were
     * already loaded.
     */
    override fun onSearchOpened(searchView: SearchView) {
        searchWithAutoSuggest = SearchWithAutoSuggestForPlans.create(context, eventBus(), projectId, searchView, listOf(PlanListPresenter.planGridType, PlanListPresenter.planTextType), adapter, appComponent.config)
        applyOfflineState(searchView)
        searchView.setSuggestionsWhenEmpty(true)
        restoreSearchHistories()
    }

    override fun onSearchUnfocused() {
        // Leave the search view alone once the activity is gone or finishing.
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing) {
            searchView?.showSuggestionsIfEmpty()
        }
    }

    /**
     * Selecting all hides the progress bar and shows the search-state text that applyOfflineState
     * prepared.
     */
    override fun onSelectAll() {
        hideSearchProgress()
        searchView?.setSearchStateVisibility(View.VISIBLE)
    }

    override fun onDeselectAll() {
        hideSearchProgress()
        searchView?.setSearchStateVisibility(View.GONE)
    }

    /**
     * Clearing hides the state text and shows the progress bar. Only onSelectAll and onDeselectAll
     * hide the bar again.
     */
    override fun onClearAll() {
        searchView?.setSearchStateVisibility(View.GONE)
        searchView?.setProgressBarVisibility(View.VISIBLE)
    }

    private fun hideSearchProgress() {
        searchView?.setProgressBarVisibility(View.GONE)
    }

    /**
     * Any status other than VALID yields a message and an error dialog. A valid plan is recorded
     * as opened and forwarded with the current query, which is an empty string when there is no
     * search view.
     */
    override fun onPlanMentionsRequested(plan: Plan, currentResults: List<MatchContentForPlan>) {
        val error = plan.status.let {
            when (it) {
                Plan.Status.VALID -> null
                else -> ModelStatusMessages.getPlanStatusMessage(context, plan)
            }
        }
        if (error != null) {
            showDialog(ModelStatusMessages.createInvalidModelDialog(context, error))
        } else {
            appComponent.fileStore.trackFloorplanOpened(plan.id, projectId)
            val query = searchView?.getSearchQuery() ?: ""
            callback.onValidPlanSelected(plan, query, currentResults)
        }

    }

    /**
     * A sheet upload always gets the invalid-model dialog, with a message built from the upload.
     */
    override fun onSheetUploadSelected(sheetUpload: SheetUpload) {
        showDialog(ModelStatusMessages.createInvalidModelDialog(context, ModelStatusMessages.getSheetUploadMessage(context, sheetUpload)))
    }

    /**
     * Receives dialogs from planCreator, which holds this view through a weak reference.
     */
    override fun onResult(dialog: DialogHandle) {
        showDialog(dialog)
    }

    /**
     * Only true has an effect. A false flag leaves the adapter as it is.
     */
    override fun setPtsEnabled(ptsFlag: Boolean) {
        if (ptsFlag) adapter.markLoaded()
    }

    override fun showSearchHistory(planSearchHistories: List<PlanSearchHistory>) {
        searchHistories = planSearchHistories
        restoreSearchHistories()
    }

    /**
     * Collapsed folders come from prefs, not from the Bundle, with null ids dropped. The view mode
     * is only ever toggled toward the text list: a saved true switches a grid to list, while a
     * saved false leaves a list showing.
     */
    override fun restoreSubClassState(savedState: Bundle) {
        val folderIds = CollapsedFoldersPrefs.loadCollapsedFolderIds(context)
        adapter.setCollapsedFolderIds(folderIds.filterNotNull().toSet())
        if (BundleHelper.getBoolean(savedState, VIEW_AS_TEXT_LIST_KEY) && !viewModeToggle.isViewAsTextList) viewModeToggle.toggle()
    }

    /**
     * Writes the collapsed folder ids to prefs as a side effect. The returned Bundle holds only
     * the view mode.
     */
    override fun saveSubClassState(): Bundle {
        CollapsedFoldersPrefs.saveCollapsedFolderIds(context, adapter.collapsedFolderIds())
        return Bundle().apply {
            BundleHelper.putBoolean(this, VIEW_AS_TEXT_LIST_KEY, viewModeToggle.isViewAsTextList)
        }
    }

    /**
     * Needs both the loaded histories and an open search. Whichever arrives last,
     * showSearchHistory or onSearchOpened, calls this and completes it.
     */
    private fun restoreSearchHistories() {
        val histories = searchHistories
        if (histories != null) {
            searchWithAutoSuggest?.setSearchHistory(histories)
            searchView?.showSuggestionsIfEmpty()
        }
    }

    /**
     * Keeps the first fully visible position across the swap, using 0 when the current manager is
     * missing or not linear. Removing all three decorations first is a no-op for any not attached,
     * so repeated calls never stack duplicates. For example, a grid showing position 12 that
     * switches to list mode scrolls the list to 12.
     */
    private fun switchLayoutManager(recyclerView: RecyclerView, shouldViewAsTextList: Boolean) {
        val manager = recyclerView.layoutManager
        val firstPosition = (if (manager is LinearLayoutManager) manager.findFirstCompletelyVisibleItemPosition() else 0)

        recyclerView.removeItemDecoration(gridSpacerDecoration)
        recyclerView.removeItemDecoration(gridDividerDecoration)
        recyclerView.removeItemDecoration(listDividerDecoration)

        if (shouldViewAsTextList) {
            recyclerView.layoutManager = listLayoutManager
            recyclerView.addItemDecoration(listDividerDecoration)
        } else {
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.addItemDecoration(gridSpacerDecoration)
            recyclerView.addItemDecoration(gridDividerDecoration)
        }

        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPosition(firstPosition)
    }

    private fun onAddButtonClick(view: View) {
        handleAddPlan()
    }

    /**
     * The event bus handed to auto-suggest is the app component's logger.
     */
    private fun eventBus(): EventBus {
        return appComponent.logger
    }

    /**
     * Uses the same status check as onPlanMentionsRequested. A valid plan, though, is forwarded
     * with an empty query and no match results, and without trackFloorplanOpened.
     */
    private fun openRecentlyViewedPlans() {
        showDialog(RecentPlansDialogFactory.createDialog(
                context,
                projectId,
                appComponent,
                object : RecentPlansDialogFactory.PlanSelectedCallback {
                    override fun onPlanSelected(plan: Plan) {
                        val error = plan.status.let {
                            when (it) {
                                Plan.Status.VALID -> null
                                else -> ModelStatusMessages.getPlanStatusMessage(context, plan)
                            }
                        }
                        if (error == null) {
                            callback.onValidPlanSelected(plan, "")
                        } else {
                            showDialog(ModelStatusMessages.createInvalidModelDialog(context, error))
                        }
                    }
                }))
    }

    /**
     * The dialog theme follows dark mode for the offline alert. When online, plan creation is
     * dispatched with the mapped user role, a reset callback for the plan search and a weak
     * reference to this view for the resulting dialog.
     */
    private fun handleAddPlan() {
        val theme = if (DarkModeManager.isDarkThemeActive(layout.binding.container.context)) {
            style.FwAppAlertDialogTheme_Dark
        } else {
            style.FwAppAlertDialogTheme_Light
        }

        val online = appComponent.workQueue.isConnected()
        if (online) {
            planCreator.dispatch(ActionDispatcher.ActionType.WithDialog(
                    SheetUploadFactory.getUserRole(userRole),
                    { callback.onPlanSearchReset() },
                    WeakReference(this)))
        } else {
            if (!online) {
                AlertDialog.Builder(layout.binding.container.context, theme)
                        .setTitle(R.string.fw_no_internet_connection)
                        .setMessage(R.string.fw_check_internet_connection)
                        .setPositiveButton(android.R.string.ok, DismissClickListener)
                        .show()
            }
        }
    }

    /**
     * Prepares a red offline message but leaves it hidden. onSelectAll is what shows it.
     */
    private fun applyOfflineState(search: SearchView) {
        search.setSearchStateTextColor(Color.RED)
        search.setSearchStateText(context.getString(R.string.fw_es_pts_offline_state))
        search.setSearchStateVisibility(View.GONE)
    }

    /**
     * The last constructor argument is the negation of viewAsTextListByDefault, which mirrors
     * isViewAsTextList being the negation of isOption1Selected.
     */
    private class ViewModeToggle(context: Context, viewAsTextListByDefault: Boolean, private val callback: ViewAsTextListener) : ToggleMenuIcon(listIcon(context), gridIcon(context), R.id.action_plans_view_toggler, !viewAsTextListByDefault) {
        interface ViewAsTextListener {
            fun onViewModeChanged(shouldViewAsTextList: Boolean)
        }

        /**
         * Reports the starting mode to the callback during construction. In PlansListView that
         * callback forwards to a listener that is still null at that point.
         */
        init {
            onLevelChanged()
        }

        override fun onLevelChanged() {
            callback.onViewModeChanged(isViewAsTextList)
        }

        val isViewAsTextList: Boolean get() = !isOption1Selected

        /**
         * The icon builders are companion functions, so they can be called in the superclass
         * constructor arguments before the instance exists.
         */
        companion object ViewModeIcons {
            private fun gridIcon(context: Context): Drawable =
                    IconDrawables.iconDrawable(context, CommunityMaterial.Icon2.cmd_view_grid)

            private fun listIcon(context: Context): Drawable =
                    IconDrawables.iconDrawable(context, CydalioIcons.Icon.fwi_view_as_list)
        }
    }

    companion object {
        private val QUALIFIED_CLASS_NAME = PlansListView::class.qualifiedName
        /**
         * The Bundle key is the qualified class name followed by a fixed suffix.
         */
        private val VIEW_AS_TEXT_LIST_KEY = "$QUALIFIED_CLASS_NAME#plans_view_as_text_list_key"
    }
}
