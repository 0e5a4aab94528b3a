/*
 * Runs a horizontally paged plan viewer. The init block wires up the pager adapter, toolbar menu,
 * search bar and result navigator, and the rest of the class reacts to presenter calls
 * (showPlanAccess, showProjectTools, showPlans) and to callbacks from the adapter, dialogs and
 * search widgets. The current floorplanId and sheetId are set by onPlanSheetSelected, and they
 * gate search, highlighting, PDF export, crop sharing and queued sheet operations. Search results
 * travel from runPlanSearch through PlanTextSearcher into onResult, are cached per floorplan, and
 * are drawn by highlightMatch. Navigation away goes through PlanViewCallbacks, and
 * saveSubClassState with restoreSubClassState carries the ids, inlayables config, zoom and query
 * across recreation.
 */
package net.cydalio.app.features.user.project.plans.paging

import adapter.AdapterItem
import app.fields.ActionSheetItem
import app.ui.callbacks.ItemCallback
import dialogs.ContentDialogFactory
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import app.dialog.ConfirmDialogs
import app.dialog3.DialogHandle
import app.prefs.BundleHelper
import app.prefs.HighlightMarkupFactory
import app.plans.history.SheetOperationHistory
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.app.features.user.project.plans.sheet.SheetOperation
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.app.lib.utils.UriUtils
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.PdfExportDialogController
import net.cydalio.app.ui.lib.SearchNavController
import net.cydalio.app.ui.lib.SearchBarController
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ZoomPanBundleStore
import net.cydalio.app.ui.lib.search.SearchQueryListener
import net.cydalio.app.ui.mvpViews.BaseMvpView
import app.mvp.savedstate.SavedStateView
import net.cydalio.app.ui.mvpViews.lib.PlanInlayablesHandler
import net.cydalio.app.ui.mvpViews.lib.SearchNavCallbacks
import net.cydalio.app.ui.mvpViews.lib.SearchQueryPersister
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Floorplan
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import app.cydalio.view.MarkupWithBounds
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.MatchContent
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.settings.DarkModeManager
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.SearchResultsNav
import net.cydalio.widgets.views.SearchView
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.SheetDisplayMode
import org.joda.time.DateTime
import app.sync2.DismissClickListener
import app.sync2.PdfExportPoller
import app.sync2.DemoRequestState
import app.perf.PerfTrace
import app.markup2.PermissionGuard
import forms.MultiHyperlinkUseCases
import app.ui.viewext.ThemeColors
import resources.getDimensionPixelSize
import app.search.FloorplanSearchResult
import app.util.ShareHelper
import strings.getString
import app.cydalio.view.TeamType
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Implements many listener interfaces so that the pager adapter, search widgets, dialogs and
 * export controllers can all call back into this one object. Many of these overrides only forward
 * to callback.
 */
class PlanPagingView(private val projectId: UUID,
                     private val currentUserId: Long,
                     private val ui: SearchLayoutBinder,
                     private val initialFloorplanId: UUID,
                     private val initialSheetId: UUID?,
                     private val sheetOperationsManager: SheetOperationHistory,
                     selectedTeamInfo: TeamType,
                     highlightTaskWithId: UUID?,
                     highlightMultiHyperlinkId: UUID?,
                     tilesCacheForHighRes: SheetImageCache,
                     tilesCacheForLowRes: SheetImageCache,
                     private val appComponent: AppComponent,
                     appBarIconManager: ToolbarActions,
                     subscriberForUi: SingleRequestRunner,
                     initialPTSMentions: Map<UUID, List<MatchContent>>,
                     private val callback: PlanViewCallbacks) : BaseMvpView(ui.viewPager.context), PlansView, DemoRequestState.UrlCallback, PdfExportDialogController.PdfExportCallback,
        PlanInlayablesHandler.ConfigCallback, PlanSheetPagerAdapter.PlanSheetCallback, ActionDispatcher.DialogCallback, PlanSheetPagerAdapter.ViewStateCallback, DemoRequester.DemoRequestCallback, SearchBarController.SearchListener, SearchResultsNav.NavListener, PlanTextSearcher.Callback, SearchQueryListener.SearchCallback, SearchView.OpenCloseListener, ItemCallback {


    /**
     * Replaced in showProjectTools and fed into every SheetDisplayConfig built by buildViewConfig.
     */
    private var measurementUnit = Project.MeasurementUnit.IMPERIAL
    /**
     * Stays UNKNOWN until showPlanAccess runs. handleExportPdf treats UNKNOWN like BASIC and sends
     * both to the demo request flow instead of exporting.
     */
    private var planName = Project.PlanName.UNKNOWN
    /**
     * Toolbar feature flags. showProjectTools replaces them with the project's form, task and
     * photo settings.
     */
    private var viewConfig = SheetDisplayConfig.ToolbarDisplayConfig(true, false, true, true, true)

    /**
     * startPdfExport gives the poller only weak references to the export controller and state.
     * These two fields hold the strong references to the latest pair, and each new export replaces
     * them.
     */
    private var dialogPresenter: PdfExportDialogController? = null
    private var sheetPresenter: DemoRequestState? = null

    /**
     * Makes onPlansLoaded jump to the starting page only once. Later plan updates then leave the
     * user's page alone.
     */
    private var initialPageSelected: Boolean = false
    /**
     * Together with sheetId, this is set in onPlanSheetSelected or restoreSubClassState. While
     * either is null, export, crop sharing, highlighting and operation queueing do nothing.
     */
    private var floorplanId: UUID? = null
    private var sheetId: UUID? = null
    /**
     * Zoom and pan of the current sheet. onSheetZoomPanChanged keeps it up to date, and it is
     * reset to null whenever a different sheet is selected.
     */
    private var zoomPanData: ZoomPanData? = null
    private var projectName: String? = null
    private var overflowDialog: DialogHandle
    /**
     * Both action lists feed buildActionDialog, so they must exist before overflowDialog is built.
     */
    private val primaryActions: List<AdapterItem<ActionSheetItem<*>>>
    private val secondaryActions: List<AdapterItem<ActionSheetItem<*>>>
    private val pagerAdapter: PlanSheetPagerAdapter
    private var userRole = ProjectUserRole.UNKNOWN

    private val actionDispatcher: ActionDispatcher
    private val searchController: SearchBarController
    private val searchNavController: SearchNavController
    private val planTextSearcher: PlanTextSearcher
    private var ptsEnabled: Boolean = false

    /**
     * Search matches cached per floorplan, seeded from initialPTSMentions. onPlanSheetSelected
     * restores them when the user pages back to that floorplan.
     */
    private var mentionsByFloorplan: MutableMap<UUID, List<MatchContent>> = LinkedHashMap()
    /**
     * Matches of the current sheet, in the order the searcher returned them. The indices used by
     * highlightMatch and the result navigator refer to this list.
     */
    private var matches: List<MatchContent> = emptyList()
    /**
     * An empty string means no active search. It is saved and restored only when non-empty.
     */
    private var searchQuery = ""
    private val hasInitialMentions: Boolean = !initialPTSMentions.isEmpty()
    /**
     * -1 means no match has been chosen yet. onIndexChanged and restored state set it, a sheet
     * change resets it, and onResult reapplies it after a new search.
     */
    private var pendingHighlightIndex = -1

    /**
     * Read only in onUrlReady, so setPresenter must run before any export URL arrives.
     */
    private lateinit var presenter: PlansPresenter
    private val loadTimer: PerfTrace
    /**
     * Owns the inlayables config (pins, hyperlink kinds, markup colors). Its changes come back
     * through onConfigChanged.
     */
    private val sheetViewManager: PlanInlayablesHandler

    /**
     * Starting display config used until project settings arrive. showProjectTools and
     * onConfigChanged later replace it through buildViewConfig.
     */
    init {
        // Toolbar flags come from the default viewConfig, and every inlayable is shown with markup
        // mode ShowAll.
        val initialConfig = SheetDisplayConfig(
                viewConfig, true, true, true, true,
                true, true, true, SheetDisplayMode.ShowAll, measurementUnit
        )

        // Passes this for both the sheet callback and the view state callback, so page selection,
        // zoom changes and sheet actions all reach this class.
        pagerAdapter = PlanSheetPagerAdapter(
                currentUserId, selectedTeamInfo, initialSheetId, highlightTaskWithId,
                highlightMultiHyperlinkId,
                initialConfig, tilesCacheForHighRes, tilesCacheForLowRes, ui.viewPager,
                4, appComponent, subscriberForUi, this, this
        )

        // Runs role-gated actions such as sheet placement, and reports dialogs back through the
        // DialogCallback methods.
        actionDispatcher = ActionDispatcher(ui.viewPager, projectId, appComponent)

        // With callback = this, typed and submitted patterns arrive in onSearchPatternChanged and
        // onSearchPatternSubmitted.
        searchController = SearchBarController(ui,
                enableKbSuggestionsView = true, callback = this,
                hintRes = R.string.fw_search_plan_text)

        // Drives the previous/next result bar. Index changes come back through onIndexChanged, and
        // the close button through onCloseClicked.
        searchNavController = SearchNavController(ui.searchResultsNav, this)
        planTextSearcher = appComponent.planTextSearcher

        // Load-time trace. It is cancelled if the view is cancelled, and showPlans records its
        // final metric.
        val traceStart = appComponent.eventTracker
                .startTrace("fw_detail_screen_load_time")
        // Tags the trace with the screen type and the project id.
        val trace = traceStart.putAttributes("fw_detail_screen" to "Plan", "project_id" to projectId.toString())
        // invalidate, which cancels the view, calls onResume on every listener.
        addListener(object : SavedStateView.StateCallbacks {
            override fun onResume() {
                trace.cancel()
            }
        })

        // showPlans records the final record count on this same trace object.
        loadTimer = trace

        // Starts loading this project into the text searcher before any query runs.
        appComponent.planTextSearcher.loadProject(projectId)

        // The adapter is attached before the pager's touch slop and page margin are set.
        ui.viewPager.adapter = pagerAdapter
        ui.viewPager.setTouchSlopMultiplier(4)
        ui.viewPager.pageMargin = getDimensionPixelSize(ui.viewPager.context, R.dimen.fw_plan_fragment_pager_page_margin)
        // The toolbar set up here is the same appBar whose menu setupToolbarMenu inflates just
        // below.
        appBarIconManager.setupToolbar(ui.appBar)

        // By default every palette color is enabled, with all seven flags on and mode ShowAll.
        val markupPalette = MarkupConstants.MarkupPaletteColor.allColors()
        val defaultInlayables = InlayablesConfig(
                markupPalette, true, true, true, true, true, true,
                true, SheetDisplayMode.ShowAll
        )
        // sheetViewManager has to be assigned before setupToolbarMenu, because that method calls
        // applyEyeIcon on it. Swapping the two lines would make it read the property before it is
        // initialised.
        sheetViewManager = PlanInlayablesHandler(context, defaultInlayables, this)
        setupToolbarMenu()

        primaryActions = ActionSheetAiBuilderForPlans.buildShareActions(context)
        secondaryActions = ActionSheetAiBuilderForPlans.buildDetailActions(context)
        // Built after both action lists exist. showProjectTools rebuilds it when the delete
        // action's enabled state changes.
        overflowDialog = buildActionDialog()
        // The pagers stay inactive until onActivated or onPrimaryPageChanged calls activatePagers.
        pagerAdapter.deactivatePagers()
        // Registers a listener that persists the search query through the navigator, using the
        // search controller.
        addListener(SearchQueryPersister(appComponent.navigator, searchController))
        addListener(SearchNavCallbacks(searchNavController))

        // Seeds the cache so a floorplan that already has mentions shows them as soon as one of
        // its sheets is selected.
        mentionsByFloorplan.putAll(initialPTSMentions)
        // Registers the adapter itself as a listener of this view, so it receives the view's
        // lifecycle callbacks.
        addListener(pagerAdapter)
    }

    /**
     * Builds export options from the current inlayables config and starts polling for the export.
     * When pins are hidden, both task id lists in the options are empty.
     */
    private fun startPdfExport(planId: UUID, sheetId: UUID) {

        val sheetIds = if (sheetViewManager.config.showPins) {
            // The pair's two lists become the two arguments of TaskOptions, in order.
            pagerAdapter.getSheetIdsForPlan(planId, sheetId)
        } else {
            Pair(emptyList(), emptyList())
        }

        // These hyperlink toggles and the markup mode are copied as they are right now. Later
        // changes to the config do not affect an export already started.
        val showAttachments = sheetViewManager.config.showAttachmentHyperlinks
        val showPlans = sheetViewManager.config.showPlanHyperlinks
        val showDrawings = sheetViewManager.config.showMultiHyperlinks
        val showForms = sheetViewManager.config.showFormHyperlinks
        val inlayables = sheetViewManager.config.markupConfig

        val taskOptions = DemoRequestState.Options.TaskOptions(
                sheetIds.first,
                sheetIds.second
        )

        val exportOptions = DemoRequestState.Options(
                inlayables, showPlans,
                showAttachments, showForms,
                showDrawings, sheetId,
                taskOptions
        )

        // A new controller and processor are created for every export.
        val dialogController = PdfExportDialogController(context, this)
        val secureStore = appComponent.secureStore

        val provider = appComponent.daos


        val exportProcessor = DemoRequestState(this,
                provider,
                secureStore, exportOptions,
                projectId, planId, sheetId)

        val scheduler = appComponent.config.mainThread()
        // The poller runs on the main-thread scheduler and holds only weak references. The fields
        // set below keep both objects reachable.
        PdfExportPoller.start(scheduler,
                WeakReference(dialogController),
                WeakReference(exportProcessor))
        dialogPresenter = dialogController
        sheetPresenter = exportProcessor
    }

    /**
     * Host-side navigation and actions. This view never leaves the screen itself; it calls these
     * methods instead.
     */
    interface PlanViewCallbacks {
        fun openLinkedUrl(url: String, projectName: String?, planId: UUID?, planName: String)
        fun openPlanDetails(plan: Plan)
        fun openTask(task: Task, isTaskCreation: Boolean)
        fun openRfi(rfiPlan: RfiPlan)
        fun openHyperlink(hyperlink: Hyperlink)
        fun deletePlan(plan: Plan)
        fun openMultiHyperlink(multiHyperlink: MultiHyperlink, plan: Plan)
        fun openTaskList(plan: Plan)
        fun navigateBack()
        fun shareCropPlan(floorplanId: UUID, sheetId: UUID)
        fun openFloorplan(initialFloorplanId: UUID?)
        fun onSheetPlaced(posX: Int, posY: Int, forSheet: Sheet)
        fun openForm(formId: UUID, formName: String, formSequenceNumber: Long?, formTemplateName: String, projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean)
        fun requestSheetPlacement(posX: Int, posY: Int, forSheet: Sheet)
        fun isSheetSelected(sheetId: UUID): Boolean
        fun openPlanQrCode(context: Context, plan: Floorplan, projectName: String)
        fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink)
    }


    /**
     * A null or empty pattern clears the matches only when the user submitted it, so erasing text
     * while typing leaves existing highlights. Without a selected sheet no search runs at all.
     */
    private fun runPlanSearch(searchPattern: String?, userSubmitted: Boolean) {
        if (searchPattern == null || searchPattern.isEmpty()) {
            if (userSubmitted) {
                clearMatches()
            }
            return
        }
        val sheetId = this.sheetId
        if (sheetId != null) {
            // Shows the search progress indicator by posting it through the navigator.
            appComponent.navigator.post { this.showSearchLoading() }
            // The searcher gets a weak reference to this view, and userSubmitted travels with the
            // request so onResult can decide whether to dismiss the search bar.
            planTextSearcher.search(
                    searchPattern, sheetId, WeakReference(this),
                    userSubmitted = userSubmitted
            )
        }
    }

    private fun showSearchLoading() {
        searchController.showProgress()
    }

    /**
     * Creates the dialog handle from both action lists, with this as the item callback, so
     * selections land in onItemChanged.
     */
    private fun buildActionDialog(): DialogHandle {
        return ContentDialogFactory.show(context, primaryActions,
                secondaryActions, this)
    }

    /**
     * Merges the toolbar flags and measurement unit with the inlayables toggles. It is called
     * whenever either side changes, so the adapter always gets both.
     */
    private fun buildViewConfig(): SheetDisplayConfig {
        val config = sheetViewManager.config
        return SheetDisplayConfig(viewConfig, config.showPins, config.showRfiPlans,
                config.showPlanHyperlinks, config.showFormHyperlinks, config.showAttachmentHyperlinks,
                config.showMultiHyperlinks, config.showAutomaticHyperlinks, config.markupConfig,
                measurementUnit)
    }

    /**
     * With an empty list, highlightMatch(0) clamps the index to -1 (0 >= size 0 gives 0 - 1). It
     * then sends an empty markup list and sets the navigator index to -1.
     */
    private fun clearMatches() {
        matches = emptyList()
        highlightMatch(0)
    }

    /**
     * The access level depends on the user's role. callback.onSheetPlaced runs only when the
     * dispatcher invokes the action lambda.
     */
    private fun dispatchSheetPlacement(left: Int, top: Int, sheet: Sheet) {
        val access = MultiHyperlinkUseCases.getBundleRoleAccess(this.userRole)
        val listenerWeakRef = WeakReference<ActionDispatcher.DialogCallback>(this)
        actionDispatcher.dispatch(ActionDispatcher.ActionType.WithDialog(access, {
            callback.onSheetPlaced(left, top, sheet)
        }, listenerWeakRef))
    }

    private fun updateToolbarTitle(plan: Plan) {
        // The title is the plan name; the subtitle is its description, or an empty string if there
        // is none.
        ui.appBar.title =(plan.floorplanInfo.name)
        ui.appBar.subtitle =(plan.floorplanInfo.description ?: "")
    }

    /**
     * Clamps the index into the matches range, for example index 5 with 3 matches becomes 2, and
     * -1 becomes 0. Every highlight of every match becomes one markup, and all highlights of the
     * clamped match are flagged as current.
     */
    private fun highlightMatch(highlightedIndex: Int) {
        val highlightIndex: Int = when {
            highlightedIndex < 0 -> {
                0
            }
            highlightedIndex >= matches.size -> {
                matches.size - 1
            }
            else -> highlightedIndex
        }
        val markups = mutableListOf<MarkupWithBounds<Markup>>()
        val floorplanId = this.floorplanId
        // Nothing is drawn unless both a floorplan and a sheet are selected.
        if (floorplanId != null) {
            this.sheetId?.let { sheetId ->
                val now = DateTime.now()
                matches.forEachIndexed { index: Int, result: MatchContent ->
                    run {
                        result.highlights.forEach { highlight ->
                            run {
                                val isCurrentHighlight = index == highlightIndex
                                markups.add(HighlightMarkupFactory
                                        .createBoundedMarkup(
                                                highlight, isCurrentHighlight, projectId, sheetId,
                                                currentUserId, now
                                        ))
                            }
                        }
                    }
                }
                // Replaces the sheet's highlight markups and moves the navigator to the clamped
                // index, so the two stay in step.
                pagerAdapter.highlightSheetMarkups(floorplanId, sheetId, markups)
                searchNavController.searchResultsNav.setCurrentIndex(highlightIndex)
                return
            }
        }
    }

    /**
     * Removes the drawn highlights but keeps matches, so onPlanSheetSelected or a new search can
     * show them again.
     */
    private fun clearHighlights() {
        val floorplanId = this.floorplanId
        if (floorplanId != null) {
            this.sheetId?.let {
                pagerAdapter.highlightSheetMarkups(floorplanId, it,
                        emptyList<MarkupWithBounds<Markup>>())
                return
            }
        }
    }

    /**
     * Runs on the navigator through PlansApplier. A restored floorplanId wins over
     * initialFloorplanId. If that plan is missing from the list, initialPageSelected stays false
     * and a later update tries again.
     */
    private fun onPlansLoaded(plans: List<Plan>) {
        pagerAdapter.updatePlans(plans)
        if (!initialPageSelected) {
            var planId = this.floorplanId
            if (planId == null) {
                planId = this.initialFloorplanId
            }
            val planIndex = pagerAdapter.indexOfFloorplan(planId)
            if (planIndex >= 0) {
                // Jumps to the page without animation.
                ui.viewPager.setCurrentItem(planIndex, false)
                initialPageSelected = true
                var sheetId = this.sheetId
                if (sheetId == null) {
                    sheetId = this.initialSheetId
                }
                if (sheetId != null) {
                    // The sheet scroll is posted, so it runs after setCurrentItem returns and
                    // applies the restored zoomPanData if there is one.
                    appComponent.navigator.post(
                            AdapterZoomRestorer(
                                    WeakReference(pagerAdapter),
                                    planIndex, sheetId, zoomPanData
                            )
                    )
                }
            }
        }
    }


    /**
     * Inflates the plan menu, routes clicks to onToolbarItemClick and tints the search and
     * overflow icons with the primary icon color.
     */
    private fun setupToolbarMenu() {
        val appBar = ui.appBar
        appBar.inflateMenu(R.menu.plan_properties)
        appBar.setOnMenuItemClickListener { menuItem -> onToolbarItemClick(menuItem) }
        val actionBarMenu = appBar.menu

        val planSearchIcon = actionBarMenu.findItem(R.id.action_plan_search)
        // ptsEnabled is still false here, so search starts hidden until showPlanAccess
        // enables it.
        planSearchIcon.isVisible = (ptsEnabled)
        planSearchIcon.isEnabled = (ptsEnabled)

        val colorDrawable = IconicsDrawable(
                appBar.context, CydalioIcons.Icon.fwi_search
        )
        planSearchIcon.icon = (colorDrawable
                .color(
                        ThemeColors.primaryIconColor(
                                appBar.context
                        )
                )
                .actionBar()
                .respectFontBounds(true))

        val overflowIcon = actionBarMenu.findItem(R.id.action_overflow)
        overflowIcon.icon = (IconicsDrawable(appBar.context,
                GoogleMaterial.Icon.gmd_more_vert).color(
                ThemeColors.primaryIconColor(appBar.context))
                .actionBar().respectFontBounds(true))
        // The eye item's icon state is handled by sheetViewManager.
        sheetViewManager.applyEyeIcon(ui.appBar.menu.findItem(R.id.action_plan_eye))
    }

    /**
     * Dismisses any open dialogs first. Items not handled here return false so other handlers can
     * take them.
     */
    private fun onToolbarItemClick(item: MenuItem): Boolean {
        defaultListener.dismissAll()
        if (item.itemId == R.id.action_plan_eye) {
            sheetViewManager.observeConfig()
            return true
        } else if (item.itemId == R.id.action_plan_search) {
            // Reopens the search bar with the last query already filled in.
            searchController.show(searchQuery)
            return true
        } else if (item.itemId == R.id.action_overflow) {
            showDialog(overflowDialog)
            return true
        }
        return false
    }

    /**
     * Builds a share message from the stored floorplan, for example "Level 2 — North wing" when a
     * description exists, or just "Level 2" when it is blank. The plan URL is passed as the
     * subject.
     */
    private fun sharePlanLink() {
        val floorplanId = this.floorplanId
        if (floorplanId != null) {
            val floorplan = appComponent.daos.floorplanDao.findById(
                    floorplanId)
            if (floorplan != null) {
                val planName = floorplan.name
                val planDescription = floorplan.description
                val messageBuilder = StringBuilder()
                messageBuilder.append(planName)
                if (!planDescription.isNullOrBlank()) {
                    messageBuilder.append(" ").append(getResourceString(R.string.fw_em_dash))
                    messageBuilder.append(" ").append(floorplan.description)
                }
                val messageText = messageBuilder.toString()
                val subject = UriUtils.planUrl(floorplan)
                ShareHelper.shareText(context, messageText, subject)
            }
        }
    }

    /**
     * Demo request flow. Its messages are shown on the container, and the dialog it prepares is
     * shown through showDialog.
     */
    private fun exportPlanPdf() {
        val callback = object : RequestDemoPresenter.DemoRequestCallback {
            override fun showMessage(messageStringRes: Int, color: Int) {
                appComponent.toolbarController.showMessage(ui.container,
                        messageStringRes, arrayOf<Any>(), color)
            }

            override fun onDialogReady(dialog: DialogHandle) {
                showDialog(dialog)
            }
        }
        RequestDemoPresenter.show(context, appComponent,
                DemoRequestFeature.PLAN_EXPORT, projectId, callback)
    }

    /**
     * The plan tier is checked before the network, so UNKNOWN and BASIC plans get the demo flow
     * even when offline. Other plans need a connection and a selected sheet before exporting.
     */
    private fun handleExportPdf() {
        val isNetworkConnected = appComponent.workQueue.isOnline()
        if (planName === Project.PlanName.UNKNOWN || planName === Project.PlanName.BASIC) {
            exportPlanPdf()
        } else if (!isNetworkConnected) {
            showErrorMessage(R.string.fw_internet_connection_required_to_generated_pdf)
        } else {
            val sheetId = this.sheetId
            val floorplanId = this.floorplanId
            if (sheetId != null && floorplanId != null) {
                startPdfExport(floorplanId, sheetId)
            }
        }
    }

    /**
     * Stores the role, names and search flag from the presenter. This is the only place the search
     * icon can become visible after setupToolbarMenu hid it.
     */
    override fun showPlanAccess(projectUserRole: ProjectUserRole,
                                     projectName: String, planName: Project.PlanName, isPtsEnabled: Boolean) {
        this.projectName = projectName
        this.planName = planName
        this.userRole = projectUserRole
        this.ptsEnabled = isPtsEnabled
        val searchIcon = this.ui.appBar.menu.findItem(R.id.action_plan_search)
        searchIcon.isVisible = (isPtsEnabled)
        searchIcon.isEnabled = (isPtsEnabled)
    }

    /**
     * Attaches query listeners to the opened search view and registers this view for its open and
     * close events.
     */
    override fun onSearchOpened(searchView: SearchView) {
        SearchQueryListener.attachSearchViewListeners(searchView = searchView,
                fwSchedulers = appComponent.config, callback = this)
        searchView.addListener(this)
    }

    override fun openTask(task: Task, isTaskCreation: Boolean) {
        callback.openTask(task, isTaskCreation)
    }

    /**
     * Updates the unit and toolbar flags and pushes a rebuilt config to the adapter. It then sets
     * whether the delete action is enabled.
     */
    override fun showProjectTools(project: Project, enableOnlyRestrictedTools: Boolean, permissionToDeletePlan: (Boolean)) {
        val markupPalette = project.measurementUnit
        this.measurementUnit = markupPalette
        this.viewConfig = SheetDisplayConfig.ToolbarDisplayConfig(
                true, project.canUseForms,
                project.isTasksEnabled, project.isPhotoAttachmentsEnabled,
                enableOnlyRestrictedTools
        )
        this.sheetViewManager.setFormEntryVisible(project.canUseForms)
        pagerAdapter.setSheetDisplayConfig(buildViewConfig())

        // The lambda rebuilds overflowDialog, because the dialog is built from the action lists.
        ActionSheetAiBuilderForPlans.setActionsEnabled(secondaryActions,
                listOf(ActionSheetAiBuilderForPlans.PlanActionType.DELETE_PLAN),
                permissionToDeletePlan
        ) { overflowDialog = buildActionDialog() }

    }

    /**
     * Dispatches on the selected action's type, compared by identity.
     */
    override fun onItemChanged(item: ActionSheetItem<*>) {
        if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.SHARE_PLAN_LINK) {
            this.sharePlanLink()
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.EXPORT_PLAN_PDF) {
            this.handleExportPdf()
            // Export tracking runs after handleExportPdf whichever branch that method took.
            appComponent.fileStore.trackUploadProject(projectId)
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.SHARE_CROP_PLAN) {
            val sheetId = this.sheetId
            val floorplanId = this.floorplanId
            if (sheetId != null && floorplanId != null) {
                this.callback.shareCropPlan(floorplanId,
                        sheetId)
            }
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.QR_CODE) {
            val plan = this.pagerAdapter.currentPlan
            if (plan != null) {
                plan.id?.let {
                    // Both the stored floorplan and projectName must be non-null, and any null
                    // ends the action silently. projectName is set only by showPlanAccess.
                    val objects = arrayOf(
                            appComponent.daos.floorplanDao.findById(it),
                            this.projectName)
                    val count = objects.size
                    for (index in 0 until count) {
                        if (objects[index] == null) {
                            return
                        }
                    }
                    this.callback.openPlanQrCode(context, objects[0] as Floorplan,
                            objects[1] as String)
                }
            }
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.PLAN_DETAILS) {
            val plan = this.pagerAdapter.currentPlan
            if (plan != null) {
                this.callback.openPlanDetails(plan)
            }
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.TASKLIST) {
            val plan = this.pagerAdapter.currentPlan
            if (plan != null) {
                this.callback.openTaskList(plan)
            }
        } else if (item.actionType === ActionSheetAiBuilderForPlans.PlanActionType.DELETE_PLAN) {
            val plan = this.pagerAdapter.currentPlan
            if (plan != null) {
                // On confirmation it deletes the plan and then navigates back.
                val dialogHandler = object : ConfirmDialogs.ConfirmCallback {
                    override fun onPositive() {
                        callback.deletePlan(plan)
                        callback.navigateBack()
                    }
                }
                val dialog = ConfirmDialogs.showConfirmDialog(context,
                        getString(context, R.string.fw_delete_plan_content), getString(context,
                        R.string.fw_delete_plan), callback = dialogHandler)
                showDialog(dialog)
            }
        }
    }

    /**
     * Only the current sheet's zoom is cached. Changes reported for other sheets are ignored.
     */
    override fun onSheetZoomPanChanged(sheetId: UUID, zoomPanData: ZoomPanData) {
        if (this.sheetId == sheetId) {
            this.zoomPanData = zoomPanData
        }
    }

    /**
     * Delegates to popOperation under the current sheet id, or returns null with no sheet.
     * enqueueOperation pushes under the same id.
     */
    override val pendingOperation: SheetOperation?
        get() {
            val sheetId = this.sheetId
            return if (sheetId != null) {
                sheetOperationsManager.popOperation(sheetId)
            } else {
                null
            }
        }

    override fun openRfi(rfiPlan: RfiPlan) {
        this.callback.openRfi(rfiPlan)
    }

    /**
     * Turns plan hyperlinks on in the inlayables config.
     */
    override fun refreshSheetList() {
        sheetViewManager.updateConfig(showPlanHyperlinks = true)
    }

    /**
     * On failure it shows the error, reports zero results and drops matches. On success only the
     * first floorplan result is used. The query comes from the open search view and falls back to
     * the stored one.
     */
    override fun onResult(result: PlanTextSearcher.Result) {
        searchController.hideKeyboard()
        val mainView = searchController.searchView
        val query = mainView?.getSearchQuery() ?: searchQuery

        if (result is PlanTextSearcher.Result.Fail) {
            ui.errorTextView.setText(R.string.fw_service_unavailable)
            ui.errorTextView.setVisible()

            searchNavController.show(query, 0, hasInitialMentions)
            matches = emptyList()
            clearHighlights()
        } else if (result is PlanTextSearcher.Result.Success) {
            ui.errorTextView.setGone()
            val results = when {
                // The first entry is cast to FloorplanSearchResult to read its matches.
                result.floorplanResults.isNotEmpty() -> {
                    (result.floorplanResults[0] as FloorplanSearchResult).matchContent
                }
                else -> emptyList()
            }
            matches = results
            searchQuery = query
            searchNavController.show(query, results.size, hasInitialMentions)
            searchQuery = query
            if (matches.isNotEmpty()) {
                // Non-empty results are cached under the current floorplan, which lets page
                // changes restore them.
                floorplanId?.let { mentionsByFloorplan[it] = matches }
                // A pending index survives a re-search, for example after restoreSubClassState,
                // and is clamped by highlightMatch.
                if (pendingHighlightIndex != -1) {
                    highlightMatch(pendingHighlightIndex)
                } else {
                    highlightMatch(0)
                }
            } else {
                highlightMatch(0)
            }
            // The search bar closes only after an explicit submit, not during live typing.
            if (result.userSubmitted) {
                searchController.dismissSearch()
            }
        }
    }

    override fun openHyperlinkDetail(hyperlink: Hyperlink) {
        callback.openHyperlink(hyperlink)
    }

    /**
     * A submitted pattern is searched with userSubmitted set, so an empty submit clears the
     * matches.
     */
    override fun onSearchPatternSubmitted(searchPattern: String?) {
        runPlanSearch(searchPattern, true)
    }

    /**
     * Plans are applied on the navigator through a weak reference, so a queued update does not
     * keep this view alive. An empty list records no metric.
     */
    override fun showPlans(plans: (List<Plan>)) {
        appComponent.navigator.post(
                PlansApplier(WeakReference(this), plans)
        )
        if (plans.isNotEmpty()) {
            this.loadTimer.recordFinalMetric("Record_Count",
                    plans.size.toLong())
        }
    }

    /**
     * Closes every dialog shown through the default listener.
     */
    fun onDismissRequested() {
        this.defaultListener.dismissAll()
    }

    /**
     * Shown on the app bar, whereas demo request messages go to the container.
     */
    override fun showMessage(messageStringRes: Int, color: Int) {
        appComponent.toolbarController.showMessage(ui.appBar,
                messageStringRes, arrayOf<Any>(), color)
    }

    /**
     * Acts only in ShowWithColors mode with a non-null color. It appends the color, and when the
     * result equals the full palette the mode falls back to ShowAll.
     */
    override fun setMarkupColor(markupColor: Int?) {
        val current = sheetViewManager.config.markupConfig
        if (current is SheetDisplayMode.ShowWithColors && markupColor != null) {
            val edits = current.colors + markupColor
            val userSelectedConfig = SheetDisplayMode.ShowWithColors(edits)
            sheetViewManager.updateConfig(markupConfig =
                    if (userSelectedConfig.colors == sheetViewManager.config.markupPaletteColors) {
                        SheetDisplayMode.ShowAll
                    } else {
                        userSelectedConfig
                    })
        }
    }

    /**
     * Restores ids, zoom and each inlayables field, then reruns any saved search as a
     * non-submitted search, with the index that was saved or -1.
     */
    override fun restoreSubClassState(savedState: Bundle) {
        val bundleHelper = BundleHelper
        floorplanId = bundleHelper.getUuid(savedState, CURRENT_PLAN_ID_KEY)
        sheetId = bundleHelper.getUuid(savedState, CURRENT_SHEET_ID_KEY)
        zoomPanData = ZoomPanBundleStore.restoreZoomPan(savedState)

        val inlayables = bundleHelper.getParcelable(savedState,
                INLAYABLE_CONFIG_KEY) as InlayablesConfig?
        inlayables?.let {
            sheetViewManager.updateConfig(markupPaletteColors = it.markupPaletteColors,
                    showPins = it.showPins,
                    showPlanHyperlinks = it.showPlanHyperlinks,
                    showFormHyperlinks = it.showFormHyperlinks,
                    showAttachmentHyperlinks = it.showAttachmentHyperlinks,
                    showMultiHyperlinks = it.showMultiHyperlinks,
                    markupConfig = it.markupConfig)
        }

        // A missing query becomes an empty string, which skips the re-search below.
        searchQuery = bundleHelper.getString(savedState, SEARCH_RESULTS_QUERY_KEY)
                ?: ""
        if (searchQuery.isNotEmpty()) {
            pendingHighlightIndex = bundleHelper.getInt(savedState,
                    SEARCH_RESULTS_INDEX_KEY, -1)
            runPlanSearch(searchQuery, false)
        }
    }

    /**
     * Live search on each change. An empty pattern here does not clear the matches.
     */
    override fun onSearchPatternChanged(searchPattern: String?) {
        runPlanSearch(searchPattern, false)
    }

    /**
     * Saves ids and config. The adapter's live zoom for the current sheet is preferred, and the
     * cached value is kept when the adapter returns null.
     */
    override fun saveSubClassState(): Bundle {
        val out = Bundle()
        val bundleHelper = BundleHelper

        bundleHelper.putUuid(out, CURRENT_PLAN_ID_KEY, floorplanId)
        bundleHelper.putUuid(out, CURRENT_SHEET_ID_KEY, sheetId)
        bundleHelper.putParcelable(out, INLAYABLE_CONFIG_KEY, sheetViewManager.config)
        val floorplanId = this.floorplanId
        val sheetId = this.sheetId
        if (floorplanId != null && sheetId != null) {
            val findZoomPanData = pagerAdapter.findZoomPanData(
                    floorplanId, sheetId)
            this.zoomPanData = findZoomPanData ?: this.zoomPanData
            zoomPanData?.let { ZoomPanBundleStore.saveZoomPan(out, it) }
        }

        // The highlight index is saved only together with a non-empty query.
        if (searchQuery.isNotEmpty()) {
            bundleHelper.putString(out, SEARCH_RESULTS_QUERY_KEY,
                    searchQuery)
            bundleHelper.putInt(out, SEARCH_RESULTS_INDEX_KEY,
                    pendingHighlightIndex)
        }

        return out
    }

    override fun onActivated() {
        super.onActivated()
        // Activates the pagers that were deactivated at the end of init.
        pagerAdapter.activatePagers()
    }

    /**
     * A primary page change activates the pagers as well.
     */
    override fun onPrimaryPageChanged() {
        pagerAdapter.activatePagers()
    }

    /**
     * The passed config is not read; the rebuild uses sheetViewManager.config together with the
     * toolbar flags.
     */
    override fun onConfigChanged(config: InlayablesConfig) {
        pagerAdapter.setSheetDisplayConfig(buildViewConfig())
    }

    override fun showDialog(dialog: DialogHandle) {
        super.showDialog(dialog)
    }

    /**
     * A dialog handed back by a collaborator is shown the same way as this view's own dialogs.
     */
    override fun onResult(dialogHandle: DialogHandle) {
        showDialog(dialogHandle)
    }

    /**
     * Hides the result bar and the highlights but keeps matches, then reopens the search bar with
     * the same query.
     */
    override fun onCloseClicked() {
        ui.errorTextView.setGone()
        searchNavController.hide()
        clearHighlights()
        searchController.show(searchQuery)
    }

    override fun openMultiHyperlinkDetail(multiHyperlink: MultiHyperlink) {
        val plan = this.pagerAdapter.currentPlan
        if (plan != null) {
            callback.openMultiHyperlink(multiHyperlink, plan)
        }
    }

    override fun refreshAttachments() {
        sheetViewManager.updateConfig(showAttachmentHyperlinks = true)
    }

    /**
     * Turns multi hyperlinks on, then runs the role-gated placement.
     */
    override fun showSheetNavigation(posX: Int, posY: Int, forSheet: Sheet) {
        sheetViewManager.updateConfig(showMultiHyperlinks = true)
        dispatchSheetPlacement(posX, posY, forSheet)
    }

    override fun onFormCreated(formId: UUID, formName: String,
                               formSequenceNumber: Long?, formTemplateName: String,
                               projectId: UUID,
                               isFormCreation: Boolean, isFillableForm: Boolean) {
        callback.openForm(formId, formName, formSequenceNumber, formTemplateName, projectId,
                isFormCreation, isFillableForm)
    }

    /**
     * Opens the floorplan of the plan currently shown, if there is one.
     */
    override fun clearSelection() {
        val plan = this.pagerAdapter.currentPlan
        if (plan != null) {
            this.callback.openFloorplan(plan.id)
        }
    }

    /**
     * The alert theme follows dark mode. When online, attachment hyperlinks are turned on and
     * placement is requested; when offline, an alert is shown instead.
     */
    override fun showSheetPicker(posX: Int, posY: Int, forSheet: Sheet) {
        val dialogContext = ui.container.context
        val styleId = if (DarkModeManager.isDarkThemeActive(
                        dialogContext)) {
            ThemesR.style.FwAppAlertDialogTheme_Dark
        } else {
            ThemesR.style.FwAppAlertDialogTheme_Light
        }
        val workQueue = appComponent.workQueue
        val isNetworkConnected = workQueue.isOnline()
        if (isNetworkConnected) {
            sheetViewManager.updateConfig(showAttachmentHyperlinks = true)
            this.callback.requestSheetPlacement(posX, posY, forSheet)
        } else if (!isNetworkConnected) {
            AlertDialog.Builder(dialogContext, styleId).setTitle(
                    R.string.fw_no_internet_connection).setMessage(
                    R.string.fw_check_internet_connection,
            ).setPositiveButton(
                    (android.R.string.ok),
                    DismissClickListener,
            ).show()
        }
    }

    /**
     * Clears only the query. matches and the drawn highlights stay as they are.
     */
    override fun onClose() {
        searchQuery = ""
    }

    /**
     * Nothing happens when the search view opens.
     */
    override fun onOpen() {}

    /**
     * Back first goes to the result navigator. If it consumes the press, highlights are cleared;
     * otherwise the host navigates back.
     */
    override fun onBackClicked() {
        val consumed = searchNavController.handleBack()
        if (consumed) {
            clearHighlights()
        } else {
            this.callback.navigateBack()
        }
    }

    /**
     * Availability is whatever the host reports as selected.
     */
    override fun isSheetAvailable(sheetId: UUID): Boolean {
        return this.callback.isSheetSelected(sheetId)
    }

    /**
     * The index is stored so it survives state saving and is reapplied after a re-search.
     */
    override fun onIndexChanged(index: Int) {
        pendingHighlightIndex = index
        highlightMatch(index)
    }

    /**
     * The plan title falls back to an empty string when no floorplan is selected. Requires
     * presenter to be set.
     */
    override fun onUrlReady(url: String) {
        val floorplanId = this.floorplanId
        val floorplanName = floorplanId?.let { presenter.getPlanTitle(it) } ?: ""
        callback.openLinkedUrl(url, projectName, floorplanId, floorplanName)
    }

    fun refreshFormHyperlinks() {
        sheetViewManager.updateConfig(showFormHyperlinks = true)
    }

    fun setPresenter(presenterInstance: PlansPresenter) {
        this.presenter = presenterInstance
    }

    /**
     * An operation is dropped when no sheet is selected.
     */
    override fun enqueueOperation(sheetOp: SheetOperation) {
        this.sheetId?.let { sheetOperationsManager.pushOperation(it, sheetOp) }
    }

    /**
     * The title update is posted. When the sheet changes, zoom is reset, the floorplan's cached
     * matches replace the current ones, and the query is taken from the first match's text.
     */
    override fun onPlanSheetSelected(plan: Plan, sheetId: UUID) {
        appComponent.navigator.post {
            this.updateToolbarTitle(
                    plan
            )
        }

        // Compared before the assignment below, so selecting the same sheet again keeps the
        // current matches, query and index.
        if (this.sheetId != sheetId) {
            zoomPanData = null
            val planMatches = mentionsByFloorplan[plan.floorplanInfo.id] ?: emptyList()
            this.matches = planMatches
            searchQuery = planMatches.firstOrNull()?.text ?: ""
            this.pendingHighlightIndex = -1
        }
        // Both ids must be assigned before highlightMatch, which needs them to draw anything. A
        // pending index of -1 is clamped to 0 there.
        this.floorplanId = plan.floorplanInfo.id
        this.sheetId = sheetId
        if (matches.isNotEmpty()) {
            searchNavController.show(searchQuery, matches.size, hasInitialMentions)
            highlightMatch(pendingHighlightIndex)
        } else {
            searchNavController.hide()
        }
        // Any search error from a previous sheet is hidden.
        this.ui.errorTextView.setGone()
    }

    /**
     * Does nothing if the adapter has been collected before the posted runnable runs.
     */
    private class AdapterZoomRestorer internal constructor(
            private val adapterRef: WeakReference<PlanSheetPagerAdapter>,
            private val planIndex: Int,
            private val sheetId: UUID,
            private val zoomPanData: ZoomPanData?) : Runnable {

        override fun run() {
            val adapter = adapterRef.get()
            if (adapter != null) {
                adapter.scrollToSheet(planIndex, sheetId, zoomPanData)
            }
        }
    }

    /**
     * Does nothing if the view has been collected before the posted runnable runs.
     */
    private class PlansApplier internal constructor(
            private val viewRef: WeakReference<PlanPagingView>,
            private val plans: List<Plan>) : Runnable {

        override fun run() {
            val view = viewRef.get()
            view?.onPlansLoaded(plans)
        }
    }

    override fun openAutomaticHyperlinkDetail(automaticHyperlink: AutomaticHyperlink) {
        callback.openAutomaticHyperlink(automaticHyperlink)
    }

    /**
     * Shown on the view pager using the secondary color.
     */
    override fun showErrorMessage(strResId: Int) {
        appComponent.toolbarController.showTextMessage(this.ui.viewPager,
                getResourceString(strResId), UiColors.secondaryColor)
    }

    /**
     * Does nothing; search progress is shown through showSearchLoading instead.
     */
    override fun showProgress() {

    }

    companion object {

        /**
         * Bundle keys are prefixed with the class's qualified name so they stay distinct from
         * other entries in the same Bundle.
         */
        private val KEY_PREFIX = PlanPagingView::class.qualifiedName
        private val CURRENT_PLAN_ID_KEY = "$KEY_PREFIX.current_plan_id_key"
        private val CURRENT_SHEET_ID_KEY = "$KEY_PREFIX.current_sheet_id_key"
        private val INLAYABLE_CONFIG_KEY = "$KEY_PREFIX.inlayable_config_key"
        private val SEARCH_RESULTS_QUERY_KEY = "$KEY_PREFIX.search_results_query_key"
        private val SEARCH_RESULTS_INDEX_KEY = "$KEY_PREFIX.search_results_current_index_key"
    }
}
