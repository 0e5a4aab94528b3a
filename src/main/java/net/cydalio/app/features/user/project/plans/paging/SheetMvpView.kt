/*
 * Wraps a SheetMvpViewHelper as the sheet view contract for a project's plans, and adds version
 * picking and comparison on top of it. Most contract calls are passed straight to the helper,
 * which owns the sheet, progress, placeholder, error and version-description views found under
 * rootView. When a version is picked in SheetVersionsView, the sheet goes to
 * SheetLowAndHighResChecker. Its onResult callback fades in a transition overlay and then reports
 * the current and picked sheets to ChangeSheetCallback. When the viewport settles after such an
 * explicit selection, the versions panel collapses and the overlay fades back out.
 */
package net.cydalio.app.features.user.project.plans.paging

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.dialog3.DialogHandle
import java.util.UUID
import kotlin.math.min
import app.cydalio.view.MarkupWithBounds
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.compare.SheetLowAndHighResChecker
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewCallback
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpView as SheetMvpViewContract
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewHelper
import net.cydalio.app.features.user.project.plans.sheet.SheetVersionsView
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.WatermarkOverlay
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.HyperlinkInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.lib.ZoomPanData
import app.fields.Pin
import app.ui.viewext.ViewUtils

/**
 * The constructor is private, so instances come only from create(), which builds the helper from
 * the same rootView.
 */
class SheetMvpView
/**
 * @param rootView the view that holds sheet view, its overlay views, loading indicator, version description view, etc.
 */
private constructor(
        private val rootView: ViewGroup,
        private val projectId: UUID,
        private val viewHelper: SheetMvpViewHelper,
        private val appComponent: AppComponent,
        private val changeSheetCallback: ChangeSheetCallback)
    : SheetMvpViewContract, DemoRequester.DemoRequestCallback
        , SheetVersionsView.VersionSelectionListener
        , SheetMvpViewHelper.ViewportSettledListener
        , SheetMvpViewHelper.SheetSelectionListener
        , SheetMvpViewHelper.SheetVisibilityListener
        , SheetLowAndHighResChecker.Callback {

    companion object {

        /**
         * Sets alpha to the start value at once, so a fade always starts from a known level
         * whatever the view showed before. endAction runs after the animation ends.
         */
        private fun startAlphaAnimation(
                view: View,
                from: Float, to: Float,
                duration: Long,
                endAction: () -> Unit = { }) {
            view.alpha = from
            val animator = view
                    .animate()
                    .alpha(to)
                    .setDuration(duration)
            // view.animate() returns the same animator for a view, so this listener stays set for
            // later animations on it until another call to this method replaces it.
            animator.setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.cancel()
                    endAction()
                }
            })
        }

        /**
         * Every view is looked up by id under rootView, so the layout must contain the sheet,
         * progress, placeholder, error, container, watermark, transition overlay and version
         * description ids.
         */
        fun create(
                rootView: ViewGroup,
                currentUserId: Long,
                projectId: UUID,
                sheetDisplayConfig: SheetDisplayConfig,
                tilesCacheForHighRes: SheetImageCache,
                tilesCacheForLowRes: SheetImageCache,
                isEdgeEffectEnabled: Boolean,
                appComponent: AppComponent,
                sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
                changeCurrentSheetCallback: ChangeSheetCallback,
                callback: SheetMvpViewCallback
        ): SheetMvpView {
            val context = rootView.context

            val viewHelper = SheetMvpViewHelper(
                    context,
                    currentUserId,
                    projectId,
                    tilesCacheForHighRes,
                    tilesCacheForLowRes,
                    createViewHolder(rootView),
                    isEdgeEffectEnabled,
                    null,
                    WatermarkOverlay(ViewUtils.findViewTyped(rootView, R.id.watermark_container)),
                    sheetDisplayConfig,
                    sheetFreshnessAndVersionsManager,
                    appComponent,
                    callback)

            return SheetMvpView(rootView, projectId, viewHelper, appComponent, changeCurrentSheetCallback)
        }

        /**
         * Collects the five views the helper draws into, in the order SheetViews takes them.
         */
        private fun createViewHolder(rootView: ViewGroup): SheetMvpViewHelper.SheetViews {
            return SheetMvpViewHelper.SheetViews(
                    ViewUtils.findViewTyped(rootView, R.id.sheet_view),
                    ViewUtils.findViewTyped(rootView, R.id.progress_bar),
                    ViewUtils.findViewTyped(rootView, R.id.placeholder_image_view),
                    ViewUtils.findViewTyped(rootView, R.id.sheet_error_message),
                    ViewUtils.findViewTyped(rootView, R.id.sheet_container_with_version_description))
        }
    }

    private val versionTransitionOverlay: View
    private val versionsView: SheetVersionsView
    // A picked version is paged to once its low-res file and tiles are cached; the check queues those missing.
    private val versionChecker = SheetLowAndHighResChecker(appComponent.twoLevelCache, appComponent.filesCacher, appComponent.config, this)
    // Holds the last version picked in the versions view and is read by onResult when the checker
    // answers. It is never cleared, so a later result still refers to the most recent pick.
    private var pickedSheet: Sheet? = null

    // Registers this object with the versions view and the helper, so version selection, viewport
    // settling, sheet selection and visibility events all come back here.
    init {
        versionTransitionOverlay = ViewUtils.findViewTyped(rootView, R.id.version_transition_overlay)
        versionsView = ViewUtils.findViewTyped(rootView, R.id.version_description)
        versionsView.versionViewSelectionListener = this
        viewHelper.setViewportSettledListener(this)
        viewHelper.sheetSelectionListener = this
        viewHelper.visibilityListener = this
    }

    // Requires at least 96 MB both from the VM heap limit and the large memory class
    private fun hasEnoughMemory(): Boolean {
        // Both values are in whole megabytes with integer division. For example, a heap limit of
        // 100,000,000 bytes becomes 95, so the check fails even though the raw value is above 96
        // million bytes.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024 / 1024).toInt()
        val activityManager = rootView.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // The smaller of the two numbers decides. A 256 MB heap with a large memory class of 512
        // passes, while a 64 MB heap fails however large the memory class is.
        return min(maxMemory, activityManager.largeMemoryClass) >= 96
    }

    override fun isReady(): Boolean = viewHelper.isReady()

    override fun showRfiPlans(rfiPlans: Collection<FatRfiPlan>) {
        viewHelper.showRfiPlans(rfiPlans)
    }

    override fun applyZoomPanData(zoomPanData: ZoomPanData) {
        return viewHelper.applyZoomPanData(zoomPanData)
    }

    override fun hideLoading() {
        viewHelper.hideLoading()
    }

    override fun showMarkupsWithBounds(markupsWithBounds: Collection<MarkupWithBounds<Markup>>) {
        viewHelper.showMarkupsWithBounds(markupsWithBounds)
    }

    // Keeps the versions panel shown or hidden in step with the helper's sheet.
    override fun onVisibilityChanged(visibility: Int) {
        versionsView.visibility = visibility
    }

    override fun onSheetsUpdated(activeOrderedSheets: List<Sheet>) {
        versionsView.sheetVersions = activeOrderedSheets
    }

    override fun showHighlightedMarkups(highlights: Collection<MarkupWithBounds<Markup>>) {
        return viewHelper.showHighlightedMarkups(highlights)
    }

    override fun clearSelection() {
        viewHelper.clearSelection()
    }

    override fun showAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>) {
        viewHelper.showAutomaticHyperlinks(automaticHyperlinks)
    }

    override fun onSheetLoaded() {
        viewHelper.onSheetLoaded()
    }

    override fun showMessage(messageStringRes: Int, color: Int) {
        appComponent
                .toolbarController
                .showTextMessage(
                        view = rootView,
                        message = rootView.context.getString(messageStringRes),
                        backgroundColor = color)
    }

    override fun showMaxFreshSheetsCount(maxFreshSheetsCount: Int?) {
        viewHelper.showMaxFreshSheetsCount(maxFreshSheetsCount)
    }

    override fun showSheet(config: SheetMvpViewConfig, sheetCameIntoViewportByExplicitVersionSelection: Boolean) {
        viewHelper.showSheet(config, sheetCameIntoViewportByExplicitVersionSelection)
    }

    override fun centerOnPosition(posX: Int, posY: Int) {
        viewHelper.centerOnPosition(posX, posY)
    }

    override fun setCurrentUserRole(userId: Long, role: ProjectUserRole) {
        viewHelper.setCurrentUserRole(userId, role)
    }

    override fun getZoomPanData(): ZoomPanData = viewHelper.getZoomPanData()

    override fun showError(error: String) {
        viewHelper.showError(error)
    }

    // Forwards to the helper's invalidate().
    override fun invalidate2() {
        viewHelper.invalidate()
    }

    override fun showHyperlinkInfos(hyperlinkInfos: Collection<HyperlinkInfo>) {
        viewHelper.showHyperlinkInfos(hyperlinkInfos)
    }

    // A sheet that arrived by other means just has its overlay cleared at once. After an explicit
    // version pick, the panel collapses and the overlay, which onResult raised to 0.7, fades to 0
    // over 300 ms.
    override fun onViewportSettled(sheetCameIntoViewportByExplicitVersionSelection: Boolean) {
        if (!sheetCameIntoViewportByExplicitVersionSelection) {
            versionTransitionOverlay.alpha = 0.0f
        } else {
            versionsView.collapse()
            startAlphaAnimation(versionTransitionOverlay, 0.7f, 0f, 300L)
        }
    }

    // The file store event is recorded first, whatever the plan turns out to be.
    override fun onVersionsCollapsed() {
        appComponent.fileStore.trackFormOpened(projectId)

        // Unknown or basic plan: offer the user a demo request instead of the comparison
        if (viewHelper.getPlanName() == Project.PlanName.UNKNOWN || viewHelper.getPlanName() == Project.PlanName.BASIC) {
            RequestDemoPresenter.show(
                    context = rootView.context,
                    appComponent = appComponent,
                    feature = DemoRequestFeature.SHEET_COMPARE,
                    projectId = projectId,
                    callback = object : RequestDemoPresenter.DemoRequestCallback {
                        override fun showMessage(messageStringRes: Int, color: Int) {
                            appComponent.toolbarController.showIdMessage(
                                    rootView, messageStringRes, emptyArray(), backgroundColor = color)
                        }

                        override fun onDialogReady(dialog: DialogHandle) {
                            viewHelper.onDialogRequested(dialog)
                        }
                    })
        } else {
            // In all other cases: show a warning if the device doesn't have enough memory, otherwise start the comparison
            if (!hasEnoughMemory()) {
                showMessage(R.string.fw_not_enough_resources_for_requested_action, UiColors.getSecondaryColor())
            } else {
                changeSheetCallback.onPlanUpgradeRequested()
            }
        }
    }

    override fun onVersionSelected(sheet: Sheet) {
        // The sheet is stored before the check starts, because the checker answers through
        // onResult, which carries only a success flag.
        pickedSheet = sheet
        versionChecker.checkSheets(listOf(sheet))
    }

    override fun onResult(success: Boolean) {
        // A result with no picked sheet is ignored.
        val sheet = pickedSheet ?: return
        // A failed check shows a message and does not touch the overlay.
        if (!success) return showMessage(R.string.sheet_not_fully_synced_yet, UiColors.getSecondaryColor())
        // With no current sheet in the helper there is nothing to compare against, so no animation
        // or callback happens.
        viewHelper.currentSheet()?.let { currentSheet ->

            startAlphaAnimation(versionTransitionOverlay, 0f, 0.7f, 100) {
                // Zoom and pan carry over only when both files have the same pixel size. For
                // example, 4200×3000 against 4200×3000 passes a copy, while 4200×3000 against
                // 6000×4200 passes null.
                val zoomPanData =
                        if (currentSheet.fileWidth == sheet.fileWidth && currentSheet.fileHeight == sheet.fileHeight)
                            viewHelper.getZoomPanDataCopy()
                        else
                            null
                changeSheetCallback.onSheetsCompared(currentSheet, sheet, zoomPanData)
            }
        }

    }

    // Keeps the versions view marking whichever sheet the helper reports as selected.
    override fun onSheetSelected(sheet: Sheet) {
        versionsView.setCurrentSheet(sheet)
    }

    override fun showPins(pins: Collection<Pin>) {
        viewHelper.showPins(pins)
    }

    override fun showActiveSheets(activeOrderedSheets: List<Sheet>) {
        viewHelper.showActiveSheets(activeOrderedSheets)
    }

    override fun setPlanName(projectPlanName: Project.PlanName) {
        viewHelper.setPlanName(projectPlanName)
    }

    override fun showSheet(sheet: Sheet) {
        viewHelper.showSheet(sheet)
    }

    override fun showMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>) {
        viewHelper.showMultiHyperlinks(multiHyperlinks)
    }

    override fun applyConfig(config: SheetDisplayConfig) {
        viewHelper.applyConfig(config)
    }

    override fun hideSheet() {
        viewHelper.hideSheet()
    }

    // Implemented by the owner of this view. onSheetsCompared receives the current sheet first and
    // the picked sheet second, with zoomPanData null when their file sizes differ.
    interface ChangeSheetCallback {
        fun onSheetsCompared(from: Sheet, to: Sheet, zoomPanData: ZoomPanData?)
        fun onPlanUpgradeRequested()
    }
}
