/*
 * Pages a vertical pager through a plan's active ordered sheets, inflating one view and building
 * one SheetController per sheet, and tracking them in a map keyed by view. Each view is tagged
 * with its sheet id and its current index, and those tags are how the adapter finds the primary
 * page and recomputes positions after a plan change. Memory mode, pager visibility and display
 * config are pushed to every tracked controller, with the page at the current position treated as
 * primary. A sheet comparison stores a PagingData and asks the host to select the target page; the
 * next onPrimaryItemSet applies its zoom-pan to that page and then clears it.
 */
package net.cydalio.app.features.user.project.plans.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import java.util.UUID
import app.cydalio.view.MarkupWithBounds
import app.cydalio.view.TeamType
import app.filter.list.PageChangeListener
import app.mvp.savedstate.SavedStateDelegate
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.sheet.SheetController
import net.cydalio.app.features.user.project.plans.sheet.SheetInlayPresenter
import net.cydalio.app.features.user.project.plans.sheet.SheetViewState
import net.cydalio.app.ui.lib.InlayablesLoadFlags
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessManagerImpl
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SheetLoadFlags
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.models.Markup
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.viewPagers.VerticalViewPager
import app.camera.pager.BaseViewPagerAdapter

/**
 * A [BaseViewPagerAdapter] extension that loads multiple Sheets so they can be swiped through.
 */
class SheetPagerAdapter(
    initialPlan: Plan,
    private val currentUserId: Long,
    private val initialSheetId: UUID?,
    private val selectedTeamInfo: TeamType,
    private val highlightTaskWithId: UUID?,
    private val highlightMultiHyperlinkId: UUID?,
    private var sheetDisplayConfig: SheetDisplayConfig,
    private val tilesCacheForHighRes: SheetImageCache,
    private val tilesCacheForLowRes: SheetImageCache,
    private val appComponent: AppComponent,
    private val subscriberForUi: RecordSubscriber,
    private val pagerPositionMover: PageSelectionListener,
    private val viewStateCallback: SheetAdapterListener,
    private val callback: SheetAdapterCallback
) : BaseViewPagerAdapter<View>(), SheetMvpView.ChangeSheetCallback {

    /**
     * Receives a page's zoom-pan when it is detached, and the current sheet id with the plan id
     * each time a primary page is set.
     */
    interface SheetAdapterListener {
        fun onZoomPanSaved(sheetId: UUID, zoomPanData: ZoomPanData?)
        fun onSheetPositionChanged(sheetId: UUID, floorplanId: UUID)
    }

    /**
     * Implemented by the host to move the pager; called only when a comparison targets an active
     * sheet.
     */
    interface PageSelectionListener {
        fun selectPage(position: Int)
    }

    /**
     * Pending comparison: the sheets compared and the zoom-pan to give the target page once it
     * becomes primary.
     */
    private data class PagingData(
        val from: Sheet,
        val to: Sheet,
        val withZoomPanData: ZoomPanData?
    )

    /**
     * Passed weakly to each page's inlay presenter, and also asked for sheet availability and to
     * clear the selection.
     */
    interface SheetAdapterCallback : SheetInlayPresenter.SheetCallbacks

    companion object {

        /**
         * Tag keys for the sheet id a view shows and its index in the active sheet ids; only the
         * index tag is rewritten after creation.
         */
        private val TAG_SHEET_ID = R.id.fw_sheet_id_tag_id
        private val TAG_POSITION = R.id.fw_sheet_position_in_adapter_tag_id
    }

    /**
     * Replaced by updatePlan; its active ordered sheet ids set the page count and every position.
     */
    private var plan: Plan = initialPlan

    /**
     * Last value given to setVisibleToUser; a page is visible to the user only when this is true
     * and it sits at the current position.
     */
    private var viewPagerVisible = false

    /**
     * Set by onSheetsCompared and cleared at the end of the next onPrimaryItemSet.
     */
    private var pendingPaging: PagingData? = null

    /**
     * Stays NOT_SET until one of the three enter methods runs; applyMemoryMode handles NOT_SET
     * like ULTRA_LOW.
     */
    private var memoryMode: MemoryMode = MemoryMode.NOT_SET

    private fun activeSheetIds() = plan.activeOrderedSheetIds

    /**
     * Holds only views that are created and not yet detached: entries are added in createItemView
     * and removed in onViewDetached.
     */
    private val controllers = HashMap<View, Data>()

    /**
     * False when the controller or its sheet id is null.
     */
    private fun isLatestSheetController(controller: SheetController?) = controller?.sheetId?.let { isLatestSheet(it) } ?: false

    private fun isLatestSheet(sheetId: UUID) = sheetId == plan.latestSheet.id

    // The watermark is hidden on the latest sheet and only fades while the sheet is visible to the user
    private fun createConfig(isSheetVisibleToUser: Boolean, isForLatestSheet: Boolean,
                             toolbarConfig: SheetMvpViewConfig.ToolbarConfig,
                             zoomPanConfig: SheetMvpViewConfig.ZoomPanConfig) = SheetMvpViewConfig(
        when {
            // Checked first, so the latest sheet hides its watermark even while it is the visible
            // page.
            isForLatestSheet -> SheetMvpViewConfig.WatermarkMode.HIDE
            isSheetVisibleToUser -> SheetMvpViewConfig.WatermarkMode.FADE_AND_EVER_PRESENT
            else -> SheetMvpViewConfig.WatermarkMode.UNFADED_EVER_PRESENT
        },
        toolbarConfig,
        zoomPanConfig
    )

    /**
     * Applies the current memory mode to all views. The view at [primaryIndex] gets the mode itself,
     * all other views are at most paused.
     */
    private fun refreshMemory(primaryIndex: Int) {
        // Views other than the primary one are never resumed, they are paused instead
        val ultraLowSafeMode = if (memoryMode == MemoryMode.NORMAL) MemoryMode.LOW else memoryMode
        // Picked out in the loop and applied last; if no view carries primaryIndex, every view
        // gets the downgraded mode and the final call returns at once.
        var primaryController: SheetController? = null

        // Example: mode NORMAL, views tagged 2, 3 and 4, primary 3: views 2 and 4 get LOW and
        // reload their sheet, view 3 gets NORMAL and refreshes only tasks.
        controllers.forEach {
            if (it.key.getTag(TAG_POSITION) == primaryIndex) {
                primaryController = it.value.mvpHelper
            } else {
                applyMemoryMode(it.value.mvpHelper, ultraLowSafeMode)
            }
        }

        applyMemoryMode(primaryController, memoryMode)
    }

    /**
     * Null controllers are ignored. LOW reloads the sheet, ULTRA_LOW and NOT_SET refresh
     * everything, and NORMAL refreshes tasks only.
     */
    private fun applyMemoryMode(controller: SheetController?, memoryMode: MemoryMode) {
        if (controller == null) return

        when (memoryMode) {
            MemoryMode.LOW -> controller.reloadSheet()
            MemoryMode.ULTRA_LOW, MemoryMode.NOT_SET -> controller.refreshAll()
            MemoryMode.NORMAL -> controller.refreshTasks()
        }
    }

    /**
     * Each enter method records the mode, then reapplies it with the current page as primary.
     */
    fun enterUltraLowMemory() {
        memoryMode = MemoryMode.ULTRA_LOW
        refreshMemory(currentPosition)
    }

    /**
     * Rebuilds every page's view config from the current position; resetZoomPanAndToolbar feeds
     * both the toolbar and the zoom-pan config.
     */
    fun setVisibleToUser(isViewPagerVisibleToUser: Boolean, resetZoomPanAndToolbar: Boolean) {
        viewPagerVisible = isViewPagerVisibleToUser
        val position = currentPosition

        controllers.forEach {
            val index = it.key.getTag(TAG_POSITION)
            val visibleToUser = (index is Int && position == index) && isViewPagerVisibleToUser

            it.value.mvpHelper.applyViewConfig(
                createConfig(
                    visibleToUser,
                    isLatestSheetController(it.value.mvpHelper),
                    SheetMvpViewConfig.ToolbarConfig(resetZoomPanAndToolbar),
                    SheetMvpViewConfig.ZoomPanConfig(resetZoomPanAndToolbar)
                ),
                false
            )

            // Unload every sheet while the pager is not visible
            if (!isViewPagerVisibleToUser) {
                it.value.mvpHelper.clearLoaders()
            }
        }
    }

    /**
     * The new plan may have a different list of sheets, so all position tags for the open sheets are recalculated.
     */
    fun updatePlan(newPlan: Plan) {
        this.plan = newPlan
        controllers.forEach {
            val sheetId = it.value.mvpHelper.sheetId
            // positionOf gives -1 for a sheet missing from the new plan, so that view keeps a -1
            // index tag.
            it.key.setTag(TAG_POSITION, positionOf(sheetId))
        }

        setPrimaryPosition(currentPosition)
    }

    /**
     * Kept as well, so pages created later start with the new config.
     */
    fun updateDisplayConfig(config: SheetDisplayConfig) {
        sheetDisplayConfig = config
        controllers.forEach {
            it.value.mvpHelper.setDisplayConfig(config)
        }
    }

    /**
     * Every tracked page showing that sheet is updated, not only the first.
     */
    fun updateZoomPan(sheetId: UUID, zoomPanData: ZoomPanData) = controllers.forEach {
        if (it.value.mvpHelper.sheetId == sheetId) {
            it.value.mvpHelper.setZoomPanData(zoomPanData)
        }
    }

    /**
     * position must index into activeSheetIds. Only the sheet equal to initialSheetId is built
     * with sheetHasPOI true.
     */
    override fun createItemView(position: Int, parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val sheetId = activeSheetIds()[position]

        val isInitialSheet = sheetId == initialSheetId
        val view = layoutInflater.inflate(R.layout.entry_paging_sheet, parent, false).apply {
            setTag(TAG_SHEET_ID, sheetId)
            setTag(TAG_POSITION, position)
        }

        // Null unless the selected team is a regular team.
        val teamId = (selectedTeamInfo as? TeamType.RegularTeam)?.id

        // The inlay presenter holds the callback only through a WeakReference.
        val inlayPresenter = SheetInlayPresenter(
            currentUserId,
            teamId,
            subscriberForUi,
            appComponent,
            WeakReference(callback)
        )

        // The latest-sheet and sheet-availability load flags are computed per sheet, while the
        // other four inlayable flags are always true. The controller gets this adapter as its
        // ChangeSheetCallback through the paging view state.
        val sheetController = SheetController(
            rootView = view as ViewGroup,
            sheetId = sheetId,
            currentUserId = currentUserId,
            projectId = plan.floorplanInfo.projectId,
            floorplanId = plan.floorplanInfo.id,
            selectedTeamInfo = selectedTeamInfo,
            highlightTaskWithId = highlightTaskWithId,
            highlightMultiHyperlinkId = highlightMultiHyperlinkId,
            sheetHasPOI = isInitialSheet,
            sheetLoadFlags = SheetLoadFlags(
                inlayablesLoadFlags = InlayablesLoadFlags(
                    isLatestSheet(sheetId),
                    callback.isSheetAvailable(sheetId),
                    true,
                    true,
                    true,
                    true
                ),
                shouldLoadActiveOrderedSheets = true,
                shouldLoadWatchedTasksIdsForUserInPlan = true
            ),
            sheetDisplayConfig = sheetDisplayConfig,
            tilesCacheForHighRes = tilesCacheForHighRes,
            tilesCacheForLowRes = tilesCacheForLowRes,
            sheetFreshnessAndVersionsManager = SheetFreshnessManagerImpl(),
            showEdgeEffects = false,
            appComponent = appComponent,
            sheetMvpViewType = SheetViewState.PagingSheetState(this, inlayPresenter)
        )

        // Ties the controller's loader manager to a delegate, so onViewAttached can start it and
        // onViewDetached can detach it.
        val savedStateDelegate = SavedStateDelegate().apply {
            attachPresenter(sheetController.loaderManager)
        }

        controllers[view] = Data(
            sheetController,
            savedStateDelegate
        )

        return view
    }

    /**
     * Matches on the sheet id tag rather than the index tag, so a view whose sheet left the plan
     * reports POSITION_NONE.
     */
    override fun itemPositionOf(view: View): Int {
        val sheetIds = activeSheetIds()
        val index = sheetIds.indexOf(view.getTag(TAG_SHEET_ID) as UUID)

        return if (index == -1) POSITION_NONE else index
    }

    override fun onViewAttached(view: View) {
        // A view with no entry, such as one already detached, is ignored.
        controllers[view]?.mvpManager?.onStart()
    }

    override fun onViewDetached(view: View) {
        // The entry is removed first, so later loops no longer touch this view; its zoom-pan is
        // reported before the presenter is detached.
        controllers.remove(view)?.let {
            viewStateCallback.onZoomPanSaved(it.mvpHelper.sheetId, it.mvpHelper.zoomPanData)
            it.mvpManager.detachPresenter()
        }
    }

    override fun getCount() = activeSheetIds().size

    /**
     * Applies memory first, then rebuilds every page's config. Hidden pages drop their loaders and
     * reset zoom-pan, and the visible page keeps its own zoom-pan unless it is the comparison
     * target.
     */
    override fun onPrimaryItemSet(position: Int, view: View, container: ViewGroup) {
        refreshMemory(currentPosition)
        // Read once, so every page in the loop is compared against the same position.
        val currentPosition = currentPosition
        controllers.forEach {
            val index = it.key.getTag(TAG_POSITION)
            val visibleToUser = (index is Int && currentPosition == index) && viewPagerVisible

            val zoomPanConfig: SheetMvpViewConfig.ZoomPanConfig = when {
                !visibleToUser -> {
                    it.value.mvpHelper.clearLoaders()

                    // Any loading that may be in progress is now unloaded
                    SheetMvpViewConfig.ZoomPanConfig(true, null)
                }
                // Also true when no comparison is pending, since the target id is then null.
                it.value.mvpHelper.sheetId != pendingPaging?.to?.id -> {
                    SheetMvpViewConfig.ZoomPanConfig(false, it.value.mvpHelper.zoomPanData)
                }
                else -> {
                    // For the comparison target, a reset is requested exactly when no zoom-pan
                    // came with the comparison.
                    SheetMvpViewConfig.ZoomPanConfig(pendingPaging?.withZoomPanData == null, pendingPaging?.withZoomPanData)
                }
            }

            val config = createConfig(visibleToUser, isLatestSheetController(it.value.mvpHelper),
                SheetMvpViewConfig.ToolbarConfig(!visibleToUser),
                zoomPanConfig
            )

            // The second argument is true only while a comparison is pending.
            it.value.mvpHelper.applyViewConfig(config, pendingPaging != null)
        }

        // Cleared after the first primary-item call that follows a comparison, whichever page that
        // call lands on.
        pendingPaging = null

        // Null when the current position is negative.
        currentSheetId()?.let {
            viewStateCallback.onSheetPositionChanged(it, plan.id)
        }
    }

    /**
     * If several tracked views show the sheet, the last one in map iteration order wins; null if
     * none does.
     */
    fun getZoomPanData(sheetId: UUID): ZoomPanData? {
        return controllers
            .values
            .lastOrNull {
                it.mvpHelper.sheetId == sheetId
            }
            ?.mvpHelper
            ?.zoomPanData
    }

    fun bindViewPager(viewPager: VerticalViewPager) {
        viewPager.setOnPageChangeListener(SheetPageChangeListener())
    }

    override fun onPlanUpgradeRequested() = callback.clearSelection()

    override fun onSheetsCompared(from: Sheet, to: Sheet, zoomPanData: ZoomPanData?) {
        // The target sheet may not be among the active sheets
        val toSheetIndex = activeSheetIds().indexOf(to.id)

        // A target outside the active sheets leaves both pendingPaging and the pager unchanged.
        if (toSheetIndex >= 0) {
            // Stored before the page is selected, so onPrimaryItemSet can find the target and its
            // zoom-pan.
            pendingPaging = PagingData(from, to, zoomPanData)
            pagerPositionMover.selectPage(toSheetIndex)
        }
    }

    fun currentSheetId(): UUID? {
        val position = currentPosition

        return when {
            // A non-negative position is assumed to be below the sheet count.
            position >= 0 -> activeSheetIds()[position]
            else -> null
        }
    }

    fun positionOf(id: UUID) = activeSheetIds().indexOf(id)

    fun currentPlan() = plan

    /**
     * Answers only for the page at the current position that also shows sheetId; otherwise, or
     * when no loader manager is present, it returns two empty lists.
     */
    fun adjacentSheetIds(sheetId: UUID): Pair<List<UUID>, List<UUID>> {
        val currentPosition = currentPosition

        val view = controllers.keys.firstOrNull {
            it.getTag(TAG_POSITION) == currentPosition &&
                it.getTag(TAG_SHEET_ID) == sheetId
        } ?: return Pair(emptyList(), emptyList())

        return controllers[view]?.mvpHelper?.loaderManager?.partitionTasksByVisibility() ?: Pair(emptyList(), emptyList())
    }

    /**
     * Unloads all the sheets, clearing down any loading which may be in progress, but
     * leaving the adapter tracking the same sheets.
     */
    fun unloadAllPages() {
        controllers.forEach {
            it.value.mvpHelper.clearLoaders()
        }
    }

    /**
     * Unlike updateZoomPan, only the first tracked page for the sheet gets the highlights.
     */
    fun setHighlights(sheetId: UUID, highlights: Collection<MarkupWithBounds<Markup>>) {
        controllers.values.firstOrNull { it.mvpHelper.sheetId == sheetId }?.let {
            it.mvpHelper.setHighlights(highlights)
        }
    }

    fun enterLowMemory() {
        memoryMode = MemoryMode.LOW
        refreshMemory(currentPosition)
    }

    fun enterNormalMemory() {
        memoryMode = MemoryMode.NORMAL
        refreshMemory(currentPosition)
    }

    /**
     * NOT_SET is the starting state and is handled like ULTRA_LOW.
     */
    private enum class MemoryMode {
        NOT_SET,
        ULTRA_LOW,
        LOW,
        NORMAL
    }

    /**
     * Refreshes memory once paging settles. When a drag starts it passes -1 as the primary index,
     * so no page at a valid position matches and those pages all get the downgraded mode.
     */
    private inner class SheetPageChangeListener : PageChangeListener(){

        override fun onPageChanged(pageChanged: Boolean) {
            if (!pageChanged) {
                // There was a page change event - but the page is no longer changing
                refreshMemory(currentPosition)
            }
        }

        override fun onDragStarted() = refreshMemory(-1)
    }

    /**
     * Pairs a page's controller with the delegate that starts and detaches its loader manager.
     */
    private data class Data(val mvpHelper:SheetController, val mvpManager: SavedStateDelegate)
}
