/*
 * Backs a vertical pager with one page per active ordered sheet of a plan. Each page is inflated
 * from a layout and tagged with its sheet ID and position. Each page is driven by its own
 * SheetViewPresenter and MvpManager, kept in a map keyed by the page view. The base adapter's
 * lifecycle calls look up that map to stop, destroy or refresh presenters. A refresh decides which
 * page is current from the position tag, the adapter's current position and the focused flag. A
 * sheet transition stores PagingData and moves the pager, and the next updatePages consumes it
 * once. Memory modes give the full budget only to the selected page, and the attached listener
 * caps every page while a swipe runs.
 */
package net.cydalio.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.models.lib.Highlight
import net.cydalio.app.models.lib.ModelLookup
import net.cydalio.app.ui.adapters.lib.SimplePageChangeListener
import net.cydalio.app.ui.controllers.authenticated.forms.SheetFormController
import net.cydalio.app.ui.controllers.authenticated.sheets.SheetViewPresenter
import net.cydalio.app.ui.lib.FreshnessManager
import net.cydalio.app.ui.lib.SheetDataStore
import net.cydalio.app.ui.lib.SheetLayer
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.SheetPresenterFactory
import net.cydalio.app.ui.lib.SheetRenderOptions
import net.cydalio.app.ui.lib.SheetViewFlags
import net.cydalio.app.ui.lib.SheetViewOptions
import net.cydalio.app.ui.mvpViews.SheetPagingView
import net.cydalio.models.Markup
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import net.cydalio.mvp.MvpView
import net.cydalio.mvp.manager.MvpManager
import net.cydalio.widgets.adapters.BasePagerAdapter
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.viewPagers.VerticalViewPager

/**
 * Page count and every position lookup read the plan's activeOrderedSheetIds, so they follow
 * whichever plan was last passed to updatePlan.
 */
class SheetPagerAdapter(
    initialPlan: Plan,
    private val userId: Long,
    private val selectedSheetId: UUID?,
    private val selectedTeamInfo: ModelLookup,
    private val projectId: UUID?,
    private val teamId: UUID?,
    private var sheetDisplayConfig: SheetViewOptions,
    private val tilesCacheForHighRes: SheetLayer,
    private val tilesCacheForLowRes: SheetLayer,
    private val appComponent: AppComponent,
    private val subscriberForUi: SheetDataStore,
    private val pagerPositionMover: PagerPositionMover,
    private val viewStateCallback: ViewStateCallback,
    private val callback: SheetPagerAdapter.SheetPagerCallback) : BasePagerAdapter<View>(), SheetPagingView.Listener {

    /**
     * Receives the current sheet after each updatePages. From destroyPage, it receives the last
     * zoom/pan state of a page just before that page's presenter is destroyed.
     */
    interface ViewStateCallback {
        fun onSheetSelected(sheetId: UUID, planId: UUID)

        fun onZoomPanChanged(sheetId: UUID, zoomPanData: ZoomPanData?)
    }

    /**
     * Called by onSheetTransition with the index of the target sheet; the stored PagingData is
     * then applied by the following updatePages.
     */
    interface PagerPositionMover {
        fun moveToPosition(position: Int)
    }

    /**
     * Passed to each page's SheetFormController inside a WeakReference, and also told directly
     * when a presenter reports that sheets changed.
     */
    interface SheetPagerCallback : SheetFormController.SheetFormView

    /**
     * Replaced only through updatePlan, which first retags the created pages with their index in
     * the new plan.
     */
    var plan: Plan = initialPlan
        private set

    /**
     * Set by onSheetTransition and cleared at the end of the next updatePages, so a transition's
     * target and zoom/pan apply to one refresh only.
     */
    private var pagingData: PagingData? = null

    /**
     * A page counts as current only while this is true and its position tag equals the adapter's
     * current position.
     */
    private var focused: Boolean = false

    /**
     * One entry per created page view, added in createPage and removed in destroyPage; lookups by
     * sheet ID scan all values.
     */
    private val mvpByView: MutableMap<View, Data> = HashMap()

    private val activeSheetIds: List<UUID>
        get() = plan.activeOrderedSheetIds

    override fun getCount(): Int = activeSheetIds.size

    override fun createPage(position: Int, parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val sheetId: UUID = activeSheetIds[position]
        val isDefaultSheet = sheetId == selectedSheetId
        val newView = layoutInflater.inflate(R.layout.entry_paging_sheet, parent, false)
        newView.setTag(R.id.fw_sheet_id_tag_id, sheetId)
        newView.setTag(R.id.fw_sheet_position_in_adapter_tag_id, position)

        // The team ID is passed only when the selected lookup is a ModelLookup.Team, otherwise
        // null.
        val c = SheetFormController(userId, (selectedTeamInfo as? ModelLookup.Team)?.teamId, subscriberForUi, appComponent, WeakReference(callback))

        val mvpHelper = SheetViewPresenter(newView as ViewGroup,
            sheetId,
            userId,
            plan.floorplanInfo.projectId,
            plan.floorplanInfo.id,
            selectedTeamInfo,
            projectId,
            teamId,
            isDefaultSheet,
            SheetRenderOptions(SheetViewFlags(isLatestSheet = isLatestSheet(sheetId),
                isPdfSupported = true,
                isAnnotationSupported = true,
                isScopeSupported = true,
                isContainsScopeMarkup = true),
                showExactEstimatedMemoryUsage = true,
                isInvertColorPdf = true),
            sheetDisplayConfig,
            tilesCacheForHighRes,
            tilesCacheForLowRes,
            FreshnessManager(),
            false,
            appComponent,
            SheetPresenterFactory.WithFormView(this, c))

        // The presenter's view is attached before the entry is stored, so later stop, destroy and
        // refresh calls find a live manager.
        val mvpManager = MvpManager()
        mvpManager.attachView(mvpHelper.mvpView as MvpView)
        mvpByView[newView] = Data(mvpHelper, mvpManager)

        return newView
    }

    override fun getItemPosition(view: View): Int {
        val activeSheetIds = this.activeSheetIds
        // A page whose sheet is no longer active returns POSITION_NONE; otherwise the page moves
        // to its sheet's index in the current plan.
        val index = activeSheetIds.indexOf(view.getTag(R.id.fw_sheet_id_tag_id) as UUID)
        if (index == -1) {
            return PagerAdapter.POSITION_NONE
        }

        return index
    }

    override fun stopPage(view: View) {
        mvpByView[view]?.mvpManager?.stop()
    }

    override fun destroyPage(view: View) {
        mvpByView.remove(view)?.let {
            // The zoom/pan state is reported before destroy, while the presenter still holds it.
            viewStateCallback.onZoomPanChanged(it.mvpHelper.sheetId, it.mvpHelper.zoomPanData)
            it.mvpManager.destroy()
        }
    }

    override fun updatePages(position: Int, view: View, container: ViewGroup) {
        // This reads the adapter's currentPosition property, because the local copy is only
        // declared on the next line.
        applyMemoryMode(currentPosition)

        val currentPosition = this.currentPosition
        mvpByView.forEach {
            val page = it.key
            val mvpData = it.value

            // A tag that is not an Int never matches, so that page is treated as not current.
            val isCurrentPage = page.getTag(R.id.fw_sheet_position_in_adapter_tag_id).let {
                if (it is Int) {
                    currentPosition == it && focused
                } else {
                    false
                }
            }

            val overlayViewOptions = if (isCurrentPage) {
                // A current page that is not the transition target keeps its own zoom/pan. The
                // target takes the transition's zoom/pan and shows the upgraded PDF icon only when
                // none was passed. For example, onSheetTransition(a, b, null) leaves b's page
                // showing the icon with no zoom/pan override.
                if (mvpData.mvpHelper.sheetId != pagingData?.to?.id) {
                    SheetMvpViewConfig.OverlayViewOptions(shouldShowUpgradedPdfIcon = false, withZoomPanData = mvpData.mvpHelper.zoomPanData)
                } else {
                    SheetMvpViewConfig.OverlayViewOptions(shouldShowUpgradedPdfIcon = pagingData?.withZoomPanData == null, withZoomPanData = pagingData?.withZoomPanData)
                }
            } else {
                // Non-current pages are paused and get no zoom/pan override.
                mvpData.mvpHelper.pause()
                SheetMvpViewConfig.OverlayViewOptions(shouldShowUpgradedPdfIcon = true, withZoomPanData = null)
            }

            // Animation is instant only when this refresh follows a sheet transition.
            mvpData.mvpHelper.updateView(buildViewConfig(isCurrentPage,
                isCurrentSheet(mvpData.mvpHelper),
                SheetMvpViewConfig.BasicViewOptions(!isCurrentPage),
                overlayViewOptions),
                withInstantAnimation = pagingData?.to != null)
        }

        // Consumed once; later refreshes use the normal current-page rules.
        pagingData = null

        // Reported after every refresh, paired with the current plan's ID.
        getCurrentSheetId()?.let {
            viewStateCallback.onSheetSelected(it, plan.id)
        }
    }

    override fun onSheetTransition(from: Sheet, to: Sheet, withZoomPanData: ZoomPanData?) {
        // A target sheet missing from the active list is ignored: no PagingData is stored and the
        // pager does not move.
        indexOfSheet(to.id).let {
            if (it >= 0) {
                pagingData = PagingData(from, to, withZoomPanData)
                pagerPositionMover.moveToPosition(it)
            }
        }
    }

    override fun onSheetsChanged() {
        callback.onSheetsChanged()
    }

    // Pauses every page that is currently created.
    fun pauseAll() {
        mvpByView.forEach { it.value.mvpHelper.pause() }
    }

    /**
     * Pages whose sheet is absent from the new plan get tag -1, so they no longer match any
     * non-negative current position.
     */
    fun updatePlan(newPlan: Plan) {
        // Refresh the position tags of the created pages.
        mvpByView.forEach { it.key.setTag(R.id.fw_sheet_position_in_adapter_tag_id, newPlan.activeOrderedSheetIds.indexOf(it.value.mvpHelper.sheetId)) }

        plan = newPlan

        refreshPages(currentPosition)
    }

    fun attachPager(pager: VerticalViewPager) {
        // Each call installs a new PageChangeListener, which switches memory modes around swipes.
        pager.setOnPageChangeListener(PageChangeListener())
    }

    /**
     * Each memory setter stores the mode and reapplies it at once, with the selected page getting
     * the full mode.
     */
    fun setUltraLowMemory() {
        memoryMode = MemoryMode.ULTRA_LOW
        applyMemoryMode(currentPosition)
    }

    fun setLowMemory() {
        memoryMode = MemoryMode.LOW
        applyMemoryMode(currentPosition)
    }

    fun setNormalMemory() {
        memoryMode = MemoryMode.NORMAL
        applyMemoryMode(currentPosition)
    }

    /**
     * Stays NOT_SET until a setter runs; applyMemoryModeTo handles NOT_SET like ULTRA_LOW.
     */
    private var memoryMode: MemoryMode = MemoryMode.NOT_SET

    fun getZoomPanData(sheetId: UUID): ZoomPanData? {
        var zoomPanData: ZoomPanData? = null

        // Scans every created page. If several share the ID, the last one iterated wins, and a
        // sheet without a created page yields null.
        mvpByView.forEach {
            if (it.value.mvpHelper.sheetId == sheetId) {
                zoomPanData = it.value.mvpHelper.zoomPanData
            }
        }

        return zoomPanData
    }

    fun setFocused(focused: Boolean, withInstantAnimation: Boolean) {
        this.focused = focused

        val currentPosition = this.currentPosition
        // Same current-page rule as updatePages, recomputed with the new focused value.
        this.mvpByView.forEach {
            val isCurrentPage = it.key.getTag(R.id.fw_sheet_position_in_adapter_tag_id).let {
                if (it is Int) {
                    currentPosition == it && focused
                } else {
                    false
                }
            }

            val mvpData = it.value
            // The caller's withInstantAnimation goes into both option objects, while the
            // updateView flag itself stays false.
            mvpData.mvpHelper.updateView(buildViewConfig(isCurrentPage,
                isCurrentSheet(mvpData.mvpHelper),
                SheetMvpViewConfig.BasicViewOptions(withInstantAnimation),
                SheetMvpViewConfig.OverlayViewOptions(withInstantAnimation)),
                withInstantAnimation = false)

            // Losing focus pauses every created page, including the one at the current position.
            if (!focused) {
                it.value.mvpHelper.pause()
            }
        }
    }

    fun setSheetDisplayConfig(newConfig: SheetViewOptions) {
        this.sheetDisplayConfig = newConfig
        // Stored first, so pages created later receive the new options in createPage.
        mvpByView.forEach { it.value.mvpHelper.applySheetDisplayConfig(newConfig) }
    }

    fun setZoomPanData(sheetId: UUID, zoomPanData: ZoomPanData) {
        mvpByView.forEach {
            if (it.value.mvpHelper.sheetId == sheetId) {
                // Applied to every created page of that sheet; nothing happens if none is created.
                it.value.mvpHelper.applyZoomPanData(zoomPanData)
            }
        }
    }

    fun indexOfSheet(id: UUID): Int {
        return activeSheetIds.indexOf(id)
    }

    /**
     * Returns the ID of the sheet at [currentPosition], otherwise null if there is no viable sheet
     * at that position.
     */
    fun getCurrentSheetId(): UUID? {
        val currentPosition = this.currentPosition
        // A negative position means no page is selected.
        return if (currentPosition >= 0) {
            activeSheetIds[currentPosition]
        } else {
            null
        }
    }

    fun setHighlights(sheetId: UUID, highlights: Collection<Highlight<Markup>>) {
        mvpByView.values
            .firstOrNull { it.mvpHelper.sheetId == sheetId }?.let {
                it.mvpHelper.applyHighlights(highlights)
            }
    }

    private fun isLatestSheet(sheetId: UUID): Boolean {
        return sheetId == plan.latestSheet.id
    }

    private fun applyMemoryMode(selectedIndex: Int) {
        // Only the selected page may use normal memory mode; the other pages are capped at low.
        val memoryUsage = if (memoryMode == MemoryMode.NORMAL) MemoryMode.LOW else memoryMode
        var selected: SheetViewPresenter? = null
        mvpByView.forEach {
            // Tags are compared by boxed equality, so only an Int tag equal to selectedIndex
            // matches. With -1 from PageChangeListener, pages keep their capped mode. Example:
            // NORMAL at position 2 gives page 2 NORMAL and every other page LOW.
            if (it.key.getTag(R.id.fw_sheet_position_in_adapter_tag_id) == selectedIndex) {
                selected = it.value.mvpHelper
            } else {
                applyMemoryModeTo(it.value.mvpHelper, memoryUsage)
            }
        }
        // The selected page is applied last; it is null when no page matched, which
        // applyMemoryModeTo ignores.
        applyMemoryModeTo(selected, memoryMode)
    }

    /**
     * The latest sheet hides the watermark; otherwise the current page shows it faded and other
     * pages show it unfaded.
     */
    private fun buildViewConfig(isCurrentPage: Boolean,
        isCurrentSheet: Boolean,
        basicViewOptions: SheetMvpViewConfig.BasicViewOptions,
        overlayViewOptions: SheetMvpViewConfig.OverlayViewOptions): SheetMvpViewConfig = SheetMvpViewConfig(if (isCurrentSheet) {
        SheetMvpViewConfig.WatermarkMode.HIDE
    } else if (isCurrentPage) {
        SheetMvpViewConfig.WatermarkMode.FADE_AND_EVER_PRESENT
    } else {
        SheetMvpViewConfig.WatermarkMode.UNFADED_EVER_PRESENT
    }, basicViewOptions = basicViewOptions, overlayViewOptions = overlayViewOptions)

    /**
     * Returns true if the helper's sheet is the latest sheet of the plan.
     */
    private fun isCurrentSheet(helper: SheetViewPresenter?): Boolean =
        helper?.sheetId?.let { isLatestSheet(sheetId = it) } ?: false

    private fun applyMemoryModeTo(helper: SheetViewPresenter?, memoryMode: MemoryMode) {
        helper?.run {
            when (memoryMode) {
                MemoryMode.ULTRA_LOW, MemoryMode.NOT_SET -> setUltraLowMemory()
                MemoryMode.LOW -> setLowMemory()
                MemoryMode.NORMAL -> setNormalMemory()
            }
        }
    }

    /**
     * Pairs a page's presenter with the manager that attached its view and later stops or destroys
     * it.
     */
    private data class Data(val mvpHelper: SheetViewPresenter, val mvpManager: MvpManager)

    /**
     * Pending transition: which sheet to land on and the optional zoom/pan to apply there.
     */
    private data class PagingData(
        val from: Sheet,
        val to: Sheet,
        val withZoomPanData: ZoomPanData?)

    private inner class PageChangeListener : SimplePageChangeListener() {

        override fun onPageStarted() {
            // While a swipe runs no index is selected, so the pages are capped.
            applyMemoryMode(-1)
        }

        override fun onPageSettled(isScrolling: Boolean) {
            // The settled page regains the full mode only once scrolling has stopped.
            if (!isScrolling) {
                applyMemoryMode(this@SheetPagerAdapter.currentPosition)
            }
        }
    }

    companion object {}

    /**
     * Only NORMAL is lowered, to LOW, for pages that are not selected.
     */
    enum class MemoryMode {
        NOT_SET,
        ULTRA_LOW,
        LOW,
        NORMAL
    }
}
