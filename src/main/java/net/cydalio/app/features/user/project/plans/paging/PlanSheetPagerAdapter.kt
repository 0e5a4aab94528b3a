/*
 * Supplies the horizontal pager of plans, where each page is a vertical pager over one plan's
 * sheets, driven by its own SheetPagerAdapter. Every child pager it creates is kept in
 * pagerAdapters and tagged with its plan's floorplan id and position. Those tags are how the
 * primary page, the current plan and stale pages are found again. Page-change and primary-item
 * events switch the child adapters between memory modes and visibility. Sheet selections and
 * zoom/pan changes flow back out through ViewStateCallback, while scroll and highlight requests
 * are routed to the child pager showing the matching plan.
 */
package net.cydalio.app.features.user.project.plans.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.Markup
import net.cydalio.models.lib.Plan
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.viewPagers.HorizontalViewPager
import net.cydalio.widgets.views.viewPagers.VerticalViewPager
import app.filter.list.PageChangeListener
import app.camera.pager.BaseViewPagerAdapter
import app.mvp.savedstate.SavedStateView
import app.cydalio.view.MarkupWithBounds
import app.cydalio.view.TeamType
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils

/**
 * Each sheet adapter receives this class as its viewStateCallback, so their zoom/pan saves and
 * sheet position changes come back here before reaching the outer ViewStateCallback.
 */
class PlanSheetPagerAdapter(
    private val currentUserId: Long,
    private val selectedTeamInfo: TeamType,
    private val initialSheetId: UUID?,
    private val highlightTaskWithId: UUID?,
    private val highlightMultiHyperlinkId: UUID?,
    private var sheetDisplayConfig: SheetDisplayConfig,
    private val tilesCacheForHighRes: SheetImageCache,
    private val tilesCacheForLowRes: SheetImageCache,
    attachedToViewPager: HorizontalViewPager,
    private val childPagerTouchSlopMultiplier: Int,
    private val appComponent: AppComponent,
    private val subscriberForUi: SingleRequestRunner,
    private val viewStateCallback: ViewStateCallback,
    private val callback: PlanSheetCallback
) : BaseViewPagerAdapter<View>(), SheetPagerAdapter.SheetAdapterListener, SavedStateView.StateCallbacks {

    /**
     * Entries are added in createItemView and removed in onViewDetached, so every loop here
     * reaches only pagers that were created and not yet detached.
     */
    private val pagerAdapters: MutableMap<VerticalViewPager, SheetPagerAdapter> = HashMap()
    /**
     * Resolved once from the dimension resource and applied as the page margin of every child
     * pager.
     */
    private val pagerPageMarginPx: Int = DimensionUtils.dimensionSize(
        appComponent.appContext.context, R.dimen.fw_plan_fragment_pager_page_margin)

    /**
     * Flipped by activatePagers and deactivatePagers, and read by updateAdaptersForPrimary to
     * choose each child adapter's memory mode.
     */
    private var isPrimaryPosition = true
    /**
     * Empty until updatePlans runs, so before then getCount is 0 and currentPlan is null.
     */
    private var plans: List<Plan> = emptyList()

    init {
        // Observe page changes of this pager
        attachedToViewPager.setOnPageChangeListener(PagerPageChangeListener())
    }

    /**
     * Throws for an index outside plans, so callers check the range first.
     */
    private fun getPlan(position: Int) = plans[position]

    /**
     * When active, every pager whose position tag differs from primaryIndex enters low memory and
     * the primary one enters normal memory. When deactivated, the others enter normal memory and
     * the primary one enters ultra-low. Passing -1, as onDragStarted does, matches no tag: with
     * pagers at positions 0 and 1 and the pagers active, both enter low memory and neither is
     * raised to normal.
     */
    private fun updateAdaptersForPrimary(primaryIndex: Int = currentPosition) {
        var currentAdapter: SheetPagerAdapter? = null

        // The pager tagged with primaryIndex is handled after all the others
        pagerAdapters.forEach { (pager, adapter) ->
            if (pager.getTag(PLAN_POSITION_TAG_KEY) == primaryIndex) {
                currentAdapter = adapter
            } else if (isPrimaryPosition) {
                adapter.enterLowMemory()
            } else {
                adapter.enterNormalMemory()
            }
        }

        if (isPrimaryPosition) {
            currentAdapter?.enterNormalMemory()
        } else if (currentAdapter != null) {
            currentAdapter!!.enterUltraLowMemory()
        }
    }

    /**
     * Posted through the navigator, so it runs after this call returns. Each child pager with at
     * least one sheet, the primary one included, then returns to its first sheet without
     * animation.
     */
    private fun scheduleResetPages() {
        appComponent.navigator.post {
            pagerAdapters.forEach { (pager, adapter) ->
                if (adapter.count >= 1) {
                    pager.setCurrentItem(0, false)
                }
            }
        }
    }

    /**
     * Only the pager tagged with currentPosition gets true as the first argument; every other
     * pager gets false first and true second.
     */
    private fun updatePrimaryFlags() {
        pagerAdapters.forEach { (pager, adapter) ->
            val isAdapterPrimary = currentPosition == pager.getTag(PLAN_POSITION_TAG_KEY)
            adapter.setVisibleToUser(isAdapterPrimary, !isAdapterPrimary)
        }
    }

    /**
     * An equal config is ignored. Otherwise it is stored for pagers created later and pushed to
     * every live sheet adapter.
     */
    fun setSheetDisplayConfig(sheetDisplayConfig: SheetDisplayConfig) {
        if (this.sheetDisplayConfig != sheetDisplayConfig) {
            this.sheetDisplayConfig = sheetDisplayConfig
            pagerAdapters.values.forEach {
                it.updateDisplayConfig(sheetDisplayConfig)
            }
        }
    }

    /**
     * Every child adapter unloads its pages before the base result is returned.
     */
    override fun isFinishing(): Boolean {
        pagerAdapters.values.forEach { it.unloadAllPages() }
        return super.isFinishing()
    }

    /**
     * Each call builds a fresh vertical pager and sheet adapter for the plan at position; nothing
     * is reused from earlier calls.
     */
    override fun createItemView(position: Int, parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val itemPlan: Plan = getPlan(position)

        val pagerView = ViewUtils.inflate(
            R.layout.vertical_view_pager, parent, false) as VerticalViewPager

        // Lets the sheet adapter move its own vertical pager.
        val sheetPageSelector = SheetPageSelector(pagerView)

        val sheetAdapter = SheetPagerAdapter(
            initialPlan = itemPlan,
            currentUserId = currentUserId,
            initialSheetId = initialSheetId,
            selectedTeamInfo = selectedTeamInfo,
            highlightTaskWithId = highlightTaskWithId,
            highlightMultiHyperlinkId = highlightMultiHyperlinkId,
            sheetDisplayConfig = sheetDisplayConfig,
            tilesCacheForHighRes = tilesCacheForHighRes,
            tilesCacheForLowRes = tilesCacheForLowRes,
            appComponent = appComponent,
            subscriberForUi = subscriberForUi,
            pagerPositionMover = sheetPageSelector,
            viewStateCallback = this,
            callback = callback
        )

        // Both tags are read back later: the id by itemPositionOf, and the position by every
        // primary-page check and by updatePlans.
        pagerView.setTag(PLAN_ID_TAG_KEY, itemPlan.floorplanInfo.id)
        pagerView.setTag(PLAN_POSITION_TAG_KEY, position)

        // For plan sheets we have two levels of paging.
        // 1. Parent pager is for plans. It should have default behaviour.
        pagerView.setTouchSlopMultiplier(childPagerTouchSlopMultiplier)

        pagerView.pageMargin = pagerPageMarginPx

        sheetAdapter.bindViewPager(pagerView)
        pagerView.adapter = sheetAdapter

        // Associate sheet adapter with pager view. This is
        // required to access all attached sheets later
        pagerAdapters[pagerView] = sheetAdapter

        return pagerView
    }

    /**
     * Maps a view back through its plan id rather than its stored position. For example, with
     * plans [A, C] a view tagged with B's id yields -1, which becomes POSITION_NONE.
     */
    override fun itemPositionOf(view: View): Int {
        val floorplanId = view.getTag(PLAN_ID_TAG_KEY) as UUID
        return plans.indexOfFirst { floorplanId == it.floorplanInfo.id }.let {
            if (it == -1) POSITION_NONE else it
        }
    }

    /**
     * Removing the entry keeps detached pagers out of every later loop.
     */
    override fun onViewDetached(view: View) {
        pagerAdapters.remove(view)
    }

    override fun getCount(): Int {
        return plans.size
    }

    /**
     * Memory modes, the queued reset and the visibility flags are all computed from
     * currentPosition. After that, the adapter showing the current plan reports its selected
     * sheet, if it has one.
     */
    override fun onPrimaryItemSet(position: Int, view: View, container: ViewGroup) {
        updateAdaptersForPrimary()
        scheduleResetPages()
        updatePrimaryFlags()

        currentPlan?.also { plan ->
            pagerAdapters.values.forEach { adapter ->
                if (adapter.currentPlan() == plan) {
                    val sheetId = adapter.currentSheetId()
                    if (sheetId != null) {
                        viewStateCallback.onPlanSheetSelected(plan, sheetId)
                    }
                }
            }
        }
    }

    /**
     * A null zoom/pan value is not forwarded.
     */
    override fun onZoomPanSaved(sheetId: UUID, zoomPanData: ZoomPanData?) {
        zoomPanData?.let { viewStateCallback.onSheetZoomPanChanged(sheetId, it) }
    }

    /**
     * Sheet changes in pagers of other plans are dropped, so only the current plan's selection
     * reaches viewStateCallback.
     */
    override fun onSheetPositionChanged(sheetId: UUID, floorplanId: UUID) {
        val plan = currentPlan
        if (plan != null && floorplanId == plan.floorplanInfo.id) {
            viewStateCallback.onPlanSheetSelected(plan, sheetId)
        }
    }

    /**
     * Plans will request this interface as a callback when a top view page
     * will change.
     */
    interface ViewStateCallback {
        fun onSheetZoomPanChanged(sheetId: UUID, zoomPanData: ZoomPanData)
        fun onPrimaryPageChanged()
        fun onPlanSheetSelected(plan: Plan, sheetId: UUID)
    }

    /**
     * Jumps without animation to whatever position the sheet adapter asks for.
     */
    internal class SheetPageSelector(private val pager: VerticalViewPager) : SheetPagerAdapter.PageSelectionListener {
        override fun selectPage(position: Int) {
            pager.setCurrentItem(position, false)
        }
    }

    private inner class PagerPageChangeListener : PageChangeListener() {
        /**
         * A completed page change is reported outward; any other call reapplies memory modes
         * around the current position.
         */
        override fun onPageChanged(pageChanged: Boolean) {
            if (pageChanged) {
                viewStateCallback.onPrimaryPageChanged()
            } else {
                updateAdaptersForPrimary(currentPosition)
            }
        }

        /**
         * While a drag is under way no pager counts as primary, so all of them take the
         * non-primary mode.
         */
        override fun onDragStarted() {
            updateAdaptersForPrimary(-1)
        }
    }

    /**
     * Scans every live adapter. If more than one shows planId, the last one visited wins; if none
     * does, the result is null.
     */
    fun findZoomPanData(planId: UUID, sheetId: UUID): ZoomPanData? {
        var data: ZoomPanData? = null
        pagerAdapters.values.forEach {
            if (it.currentPlan().id == planId) {
                data = it.getZoomPanData(sheetId)
            }
        }
        return data
    }

    /**
     * Only the first adapter showing planId is asked; if none is live, both lists come back empty.
     */
    fun getSheetIdsForPlan(planId: UUID, sheetId: UUID): Pair<List<UUID>, List<UUID>> {
        val adapter = pagerAdapters.values.firstOrNull { it.currentPlan().id == planId }
            ?: return Pair(emptyList(), emptyList())
        return adapter.adjacentSheetIds(sheetId)
    }

    /**
     * Highlight the given tasks and scroll to the sheet
     */
    fun highlightSheetMarkups(planId: UUID, sheetId: UUID, highlights: Collection<MarkupWithBounds<Markup>>) {
        // Returns when there is no valid current page, for example when plans is empty.
        if (currentPosition < 0 || currentPosition >= plans.size) return
        val plan = plans.firstOrNull { it.id == planId } ?: return
        // If it's possible that the plan doesn't have the task's sheet, don't
        // attempt to highlight task
        if (!plan.containsActiveSheetWithId(sheetId)) return

        // Each live pager showing this plan moves to the sheet and gets the highlights; a negative
        // position from the adapter skips that pager.
        pagerAdapters.forEach { (pager, sheetPagerAdapter) ->
            if (sheetPagerAdapter.currentPlan() == plan) {
                val itemPosition: Int = sheetPagerAdapter.positionOf(sheetId)
                if (itemPosition >= 0) {
                    pager.currentItem = itemPosition
                    sheetPagerAdapter.setHighlights(sheetId, highlights)
                }
            }
        }
    }

    /**
     * A linear search by floorplan id that returns -1 when the id is absent.
     */
    fun indexOfFloorplan(floorplanId: UUID): Int {
        plans.forEachIndexed { index, plan ->
            if (plan.floorplanInfo.id == floorplanId) {
                return index
            }
        }
        return -1
    }

    /**
     * Null whenever currentPosition falls outside plans, for example before the first updatePlans.
     */
    val currentPlan: Plan?
        get() {
            val position = currentPosition
            return if (position >= 0 && position < plans.size) getPlan(position) else null
        }

    fun updatePlans(sortedActiveValidPlans: List<Plan>) {
        // Position tags are rewritten from the index of the floorplan in the new list. Pagers whose
        // plan is gone are left for itemPositionOf to drop.
        pagerAdapters.forEach { (pager, adapter) ->
            val newPlan = sortedActiveValidPlans.firstOrNull { adapter.currentPlan().id == it.id }
            // For example, with a new list [C, A], the pager showing A gets position tag 1 and the
            // updated plan.
            if (newPlan != null) {
                pager.setTag(PLAN_POSITION_TAG_KEY,
                    sortedActiveValidPlans.indexOfFirst { it.floorplanInfo.id == newPlan.floorplanInfo.id })
                adapter.updatePlan(newPlan)
            }
        }

        // Copied, so later changes to the caller's list do not reach this adapter.
        plans = ArrayList(sortedActiveValidPlans)

        // Restore primary position
        setPrimaryPosition(currentPosition)
    }

    /**
     * An out-of-range index or an inactive sheet does nothing; zoom/pan is applied only when given
     * and only once the sheet's position is found.
     */
    fun scrollToSheet(planIndex: Int, sheetId: UUID, zoomPanData: ZoomPanData?) {
        if (planIndex < 0 || planIndex >= plans.size) return

        val plan: Plan = getPlan(planIndex)
        if (!plan.containsActiveSheetWithId(sheetId)) return

        pagerAdapters.forEach { (pager, adapter) ->
            if (adapter.currentPlan() == plan) {
                val itemPosition: Int = adapter.positionOf(sheetId)
                if (itemPosition >= 0) {
                    pager.currentItem = itemPosition
                    if (zoomPanData != null) {
                        adapter.updateZoomPan(sheetId, zoomPanData)
                    }
                }
            }
        }
    }

    fun activatePagers() {
        // The modes are reapplied at once, which returns the primary pager to normal memory.
        isPrimaryPosition = true
        updateAdaptersForPrimary()
    }

    fun deactivatePagers() {
        // The modes are reapplied at once, which drops the primary pager to ultra-low memory.
        isPrimaryPosition = false
        updateAdaptersForPrimary()
    }

    interface PlanSheetCallback : SheetPagerAdapter.SheetAdapterCallback

    companion object {

        /**
         * View tag keys under which each child pager stores its plan id and its position.
         */
        private val PLAN_ID_TAG_KEY: Int = R.id.fw_plan_id_tag_id
        private val PLAN_POSITION_TAG_KEY: Int = R.id.fw_plan_position_in_adapter_tag_id
    }
}
