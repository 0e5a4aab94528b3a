/*
 * Drives the comparison screen in two modes held by SheetCompareViewHelper. In ALIGN, touches on
 * the sheets container move the secondary sheet over the primary; in COMPARE, touches go to the
 * primary. The next menu item enters COMPARE, while realign or a back press in COMPARE returns to
 * ALIGN, each passing the current zoom offset between the two sheet views. Once both sheets and
 * their original and file sizes are known, the secondary sheet's zoom is tied to the primary's
 * zoom level. Overlay toggles go through PlanInlayablesHandler and are rebuilt into the primary's
 * display config, and the mode and offset survive saved state.
 */
package net.cydalio.app.features.user.project.plans.compare

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.MotionEvent
import app.prefs.BundleHelper
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import app.sync2.DismissClickListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.sheetCompare.SheetCompareViewHelper
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.PlanInlayablesHandler
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.settings.DarkModeManager
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.TouchInterceptingLayout
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.SheetDisplayMode
import app.mvp.savedstate.SavedStateView
import app.sheetview.CompareConfigs
import app.sheetview.Offset2
import app.ui.viewext.ThemeColors
import forms.MultiHyperlinkUseCases

class SheetComparePresenterView(
    projectId: UUID,
    appBarIconManager: ToolbarActions,
    primaryFloorplanName: String,
    secondaryFloorplanName: String,
    private val primaryMvpView: SheetMvpPresenter,
    private val secondaryMvpView: SheetMvpPresenter,
    private val ui: CompareSheetsView,
    private val appComponent: AppComponent,
    private val callback: SheetCompareCallback
) : BaseMvpView(ui.container.context), SheetComparePresenter.SheetCompareView,
        PlanInlayablesHandler.ConfigCallback, TouchInterceptingLayout.TouchInterceptListener,
        ActionDispatcher.DialogCallback {
    companion object {
        private val TAG = SheetComparePresenterView::class.qualifiedName
        /**
         * Keys carry the qualified class name as a prefix because the primary view's own saved
         * state is merged into the same bundle.
         */
        private val MODE_KEY = TAG + ".sheet_compare_mode_key"
        private val OFFSET_KEY = TAG + ".offset_key"
    }

    /**
     * Both stay null until the presenter delivers the sheets; updateZoomScale does nothing until
     * both are set.
     */
    private var primarySheet: Sheet? = null
    private var secondarySheet: Sheet? = null

    private val mapView: ActionDispatcher = ActionDispatcher(ui.container, projectId, appComponent)

    /**
     * Stays UNKNOWN until setUserRole is called, and requestPosition derives the dialog's role
     * access from it.
     */
    private var userRole = ProjectUserRole.UNKNOWN

    interface SheetCompareCallback : SheetCompareViewHelper.CompareCloseListener {
        fun selectPosition(posX: Int, posY: Int, forSheet: Sheet)
        fun confirmPosition(posX: Int, posY: Int, forSheet: Sheet)
        fun shareBitmap(sheetBitmap: Bitmap)
    }

    /**
     * Recomputes the zoom ratio on every content size change, even a zero size, but only reports
     * the primary as ready once both dimensions are positive.
     */
    private inner class PrimaryZoomListener : RestrictiveZoomPanLayout.SizeChangeListener {
        override fun onContentSizeChanged(contentWidth: Float, contentHeight: Float) {
            updateZoomScale()
            if (contentWidth > 0 && contentHeight > 0) {
                viewHelper.onPrimaryReady()
            }
        }
    }

    private inner class SecondaryZoomListener : RestrictiveZoomPanLayout.SizeChangeListener {
        override fun onContentSizeChanged(contentWidth: Float, contentHeight: Float) {
            if (contentWidth > 0 && contentHeight > 0) {
                viewHelper.onSecondaryReady()
            }
        }
    }

    private inner class BackPressHandler : SavedStateView.StateCallbacks {
        override fun isFinishing(): Boolean {
                // In COMPARE a back press switches to ALIGN with animation, using the current
                // offset, and reports true. In other modes the StateCallbacks default decides.
                if (viewHelper.mode == SheetCompareViewHelper.Mode.COMPARE) {
                    applyAlignMode(true)
                    return true
                }
                return super.isFinishing()
            }
    }

    /**
     * Passes this view as the config callback, so each overlay toggle comes back through
     * onConfigChanged.
     */
    private val menuHelper = PlanInlayablesHandler(
        context,
        InlayablesConfig(
            MarkupConstants.MarkupPaletteColor.allColors(), true, true, true, true, true, true, true,
            SheetDisplayMode.ShowAll
        ), this
    )

    /**
     * Runs before viewHelper is initialized, because Kotlin runs initializers in declaration
     * order. The back handler and toolbar listener registered here only read viewHelper once they
     * are invoked later.
     */
    init {
        ui.sheetsContainer.setOnTouchInterceptListener(this)
        addListener(BackPressHandler())
        setupToolbar()
    }

    private val viewHelper =
        SheetCompareViewHelper(
            appComponent.config, primaryMvpView, ui, appBarIconManager, callback
        )

    /**
     * Runs after viewHelper exists, so it can wire the zoom listeners and set the initial mode.
     */
    init {
        primaryMvpView.setOnZoomPanListener(PrimaryZoomListener())
        secondaryMvpView.setOnZoomPanListener(SecondaryZoomListener())

        ui.primarySheetView.setShowEitherLowResOrHighResAtATime(true)
        ui.secondarySheetView.setShowEitherLowResOrHighResAtATime(true)

        setupClickListeners()

        ui.compareModeViews.primaryVersionEntryViews.sheetNameView.text = primaryFloorplanName
        ui.compareModeViews.secondaryVersionEntryViews.sheetNameView.text = secondaryFloorplanName

        ui.primarySheetBackgroundView.maxScale = 16f

        // The screen starts in ALIGN without animation and with an explicit null offset, instead
        // of the default that measures the two views.
        applyAlignMode(animate = false, offset = null)
    }

    /**
     * Recomputed on every read from the current zoom and pan data of both sheet views, so callers
     * always get the live offset.
     */
    private val zoomOffset: Offset2 get() = CompareConfigs.offsetBetween(
        ui.primarySheetView.zoomPanData,
        ui.secondarySheetView.zoomPanData
    )

    /**
     * The dispatcher shows a dialog gated by the user's role access, and confirmPosition runs only
     * through the lambda. This view is held only through a WeakReference.
     */
    private fun requestPosition(posX: Int, posY: Int, forSheet: Sheet) {
        mapView.dispatch(
            ActionDispatcher.ActionType.WithDialog(
                MultiHyperlinkUseCases.getBundleRoleAccess(
                    userRole
                ), { callback.confirmPosition(posX, posY, forSheet) }, WeakReference(this)
            )
        )
    }

    /**
     * The bitmap takes the container's current size, so the container must be laid out with a
     * positive width and height, or createBitmap throws.
     */
    private fun captureBitmap(): Bitmap {
        val sheetBitmap = Bitmap.createBitmap(
            ui.sheetsContainer.width,
            ui.sheetsContainer.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(sheetBitmap)
        ui.sheetsContainer.draw(canvas)
        return sheetBitmap
    }

    /**
     * All three menu resources inflate into the same app bar. The listener returns true only for
     * the share, next and eye items.
     */
    private fun setupToolbar() {
        ui.appBar.inflateMenu(R.menu.sheet_compare)
        ui.appBar.inflateMenu(R.menu.fw_next)
        ui.appBar.inflateMenu(R.menu.fw_share)

        val shareItem = ui.appBar.menu.findItem(R.id.action_share)
        shareItem.icon = IconicsDrawable(context, GoogleMaterial.Icon.gmd_share)
                .color(ThemeColors.primaryIconColor(context)).actionBar()
                .respectFontBounds(true)

        val planEyeItem = ui.appBar.menu.findItem(R.id.action_plan_eye)

        menuHelper.applyEyeIcon(planEyeItem)

        ui.appBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_share -> {
                    shareComparison()
                    return@setOnMenuItemClickListener true
                }
                R.id.next_button -> {
                    enterCompareMode()
                    return@setOnMenuItemClickListener true
                }
                R.id.action_plan_eye -> {
                    menuHelper.observeConfig()
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
    }

    private fun setupClickListeners() {
        ui.alignModeViews.resetButton.setOnClickListener {
            viewHelper.resetZoom()
        }
        ui.compareModeViews.realignButton.setOnClickListener {
            applyAlignMode(true)
        }
    }

    private fun shareComparison() {
        // Capture the sheets with overlays hidden
        ui.primarySheetView.setToolbarVisibility(4)
        // The capture is drawn synchronously between the two visibility calls, so the toolbar
        // state is restored before the bitmap reaches the callback.
        val bitmap = captureBitmap()
        ui.primarySheetView.setToolbarVisibility(0)

        callback.shareBitmap(bitmap)
    }

    /**
     * The default argument is evaluated at each call, so every call without an explicit offset
     * reads a fresh zoomOffset.
     */
    private fun applyAlignMode(animate: Boolean, offset: Offset2? = zoomOffset) {
        viewHelper.setMode(SheetCompareViewHelper.Mode.ALIGN, offset, animate)
    }

    private fun enterCompareMode() {
        viewHelper.setMode(SheetCompareViewHelper.Mode.COMPARE, zoomOffset, animate = true)
    }

    /**
     * Both dimensions are required; if either is null, the background view keeps the size it had
     * before.
     */
    private fun setFileSize(fileWidth: Int?, fileHeight: Int?) {
        if (fileWidth == null || fileHeight == null) {
            return
        }

        ui.primarySheetBackgroundView.setOriginalSize(fileWidth, fileHeight)
    }

    /**
     * Any of the eight sizes being null aborts without changing the restriction. For example, take
     * a primary with original width 1000 and file width 2000, a secondary with original width 500
     * and file width 1000, and a primary zoom of 2. Then p1c = 2000 × 0.5 × 2 = 2000 and p1Scale =
     * 2000 / 1000 = 2; heights are computed the same way.
     */
    private fun updateZoomScale() {
        val r = primarySheet ?: return
        val s = secondarySheet ?: return
        val px1 = r.originalWidth ?: return
        val py1 = r.originalHeight ?: return
        val px2 = s.originalWidth ?: return
        val py2 = s.originalHeight ?: return
        val fw1 = r.fileWidth ?: return
        val fh1 = r.fileHeight ?: return
        val fw2 = s.fileWidth ?: return
        val fh2 = s.fileHeight ?: return

        // The result depends on the primary's current zoom, which is why a primary content size
        // change triggers a recompute.
        val r1 = primaryMvpView.zoomLevel
        val p1c = fw1.toFloat() * (px2.toFloat() / px1.toFloat()) * r1
        val p2c = fh1.toFloat() * (py2.toFloat() / py1.toFloat()) * r1
        val p1Scale = p1c / fw2.toFloat()
        val p2Scale = p2c / fh2.toFloat()

        secondaryMvpView.setRestrictionType(
            RestrictiveZoomPanLayout.RestrictionType.UseRatio(p1Scale, p2Scale)
        )
    }

    @Suppress("unused")
    fun resetOverlays() {
        menuHelper.updateConfig(showPlanHyperlinks = true)
    }

    override fun setUserRole(userRole: ProjectUserRole) {
        this.userRole = userRole
    }

    /**
     * The container claims every touch so that handleTouchEvent alone routes it.
     */
    override fun interceptTouchEvent(ev: MotionEvent): Boolean = true

    /**
     * Modes other than COMPARE and ALIGN drop the event, yet it still counts as handled.
     */
    override fun handleTouchEvent(ev: MotionEvent): Boolean {
        when (viewHelper.mode) {
            SheetCompareViewHelper.Mode.COMPARE -> ui.primarySheetView.dispatchTouchEvent(ev)
            SheetCompareViewHelper.Mode.ALIGN -> ui.secondarySheetView.dispatchTouchEvent(ev)
            else -> Unit
        }

        return true
    }

    override fun restoreSubClassState(savedState: Bundle) {
        super.restoreSubClassState(savedState)
        // A bundle without a saved mode restores ALIGN.
        val mode = BundleHelper.getSerializable(
            savedState, MODE_KEY, SheetCompareViewHelper.Mode.ALIGN
        )!!

        // An offset is saved only in COMPARE, so after an ALIGN save this is null.
        val offset = BundleHelper.getParcelable<Offset2>(savedState, OFFSET_KEY)

        viewHelper.setMode(mode, offset, false)

        // This mirrors saveSubClassState, which stores the primary's state only in COMPARE.
        when (mode) {
            SheetCompareViewHelper.Mode.COMPARE -> {
                primaryMvpView.restoreState(savedState)
            }
            else -> Unit
        }
    }

    override fun saveSubClassState(): Bundle? {
        // Starts from the base class's bundle, or from an empty one when the base saves nothing.
        val bundle = super.saveSubClassState() ?: Bundle()
        when (viewHelper.mode) {
            SheetCompareViewHelper.Mode.COMPARE -> {
                // The primary's keys are copied into this same bundle rather than nested under a
                // key of their own.
                primaryMvpView.saveState()?.let { bundle.putAll(it) }
                BundleHelper.putParcelable(bundle, OFFSET_KEY, zoomOffset)
            }
            else -> Unit
        }
        BundleHelper.putSerializable(bundle, MODE_KEY, viewHelper.mode)
        return bundle
    }

    override fun invalidate2() {
        primaryMvpView.invalidate2()
        secondaryMvpView.invalidate2()
    }

    /**
     * The toolbar config and measurement unit are kept from the primary's current display config,
     * and every overlay flag is read from menuHelper.config.
     */
    override fun onConfigChanged(config: InlayablesConfig) {
        primaryMvpView.applyConfig(primaryMvpView.sheetDisplayConfig.run {
            SheetDisplayConfig(
                toolbarDisplayConfig,
                menuHelper.config.showPins,
                menuHelper.config.showRfiPlans,
                menuHelper.config.showPlanHyperlinks,
                menuHelper.config.showFormHyperlinks,
                menuHelper.config.showAttachmentHyperlinks,
                menuHelper.config.showMultiHyperlinks,
                menuHelper.config.showAutomaticHyperlinks,
                menuHelper.config.markupConfig,
                measurementUnit
            )
        })
    }

    override fun showDialog(dialog: DialogHandle) {
        super.showDialog(dialog)
    }

    /**
     * Dialog results from the ActionDispatcher are shown through the same showDialog path.
     */
    override fun onResult(dialogHandle: DialogHandle) = showDialog(dialogHandle)

    override fun setPrimarySheet(sheet: Sheet) {
        primarySheet = sheet
        ui.compareModeViews.primaryVersionEntryViews.versionNumberView.text = sheet.description
        setFileSize(sheet.fileWidth, sheet.fileHeight)
        // Whichever of the two sheet setters runs last supplies the missing sheet, and this call
        // then sets the zoom ratio.
        updateZoomScale()
    }

    fun showProgress() {
        menuHelper.updateConfig(showPins = true)
    }

    /**
     * Turns on attachment hyperlinks before the role-gated dialog is requested.
     */
    fun onPositionSelected(posX: Int, posY: Int, forSheet: Sheet) {
        menuHelper.updateConfig(showAttachmentHyperlinks = true)
        requestPosition(posX, posY, forSheet)
    }

    fun hideOverlays() {
        menuHelper.updateConfig(markupConfig = SheetDisplayMode.ShowAll)
    }

    fun showEyeOverlay() {
        menuHelper.updateConfig(showFormHyperlinks = true)
    }

    fun checkConnectionAndSelect(posX: Int, posY: Int, forSheet: Sheet) {
        val context = ui.container.context
        // The alert theme follows the active dark or light mode.
        val themeId = if (DarkModeManager.isDarkThemeActive(context)) {
            ThemesR.style.FwAppAlertDialogTheme_Dark
        } else {
            ThemesR.style.FwAppAlertDialogTheme_Light
        }

        // When the work queue is connected, pins are shown and the selection goes to the callback;
        // otherwise only an alert with an OK dismiss button appears and nothing is selected.
        val hasWorkQueue = appComponent.workQueue.isConnected()
        if (hasWorkQueue) {
            menuHelper.updateConfig(showPins = true)
            callback.selectPosition(posX, posY, forSheet)
        } else if (!hasWorkQueue) {
            AlertDialog.Builder(context, themeId)
                    .setTitle(R.string.fw_no_internet_connection)
                    .setMessage(R.string.fw_check_internet_connection)
                    .setPositiveButton(
                        android.R.string.ok, DismissClickListener
                    )
                    .show()
        }
    }

    override fun setSecondarySheet(sheet: Sheet) {
        secondarySheet = sheet
        ui.compareModeViews.secondaryVersionEntryViews.versionNumberView.text = sheet.description
        updateZoomScale()
    }

    override fun setProjectTools(project: Project, enableOnlyRestrictedTools: Boolean) {
        val unitOfMeasure = project.measurementUnit
        // The mode is read once, at the moment the project arrives, so the toolbar config reflects
        // the mode at that time.
        val isInCompareMode = viewHelper.mode == SheetCompareViewHelper.Mode.COMPARE

        val project_form = project.canUseForms

        val photoAttachmentsEnabled = project.isPhotoAttachmentsEnabled
        val tasksEnabled = project.isTasksEnabled
        val toolbarDisplayConfig = SheetDisplayConfig.ToolbarDisplayConfig(
            isInCompareMode,
            project_form,
            tasksEnabled,
            photoAttachmentsEnabled,
            enableOnlyRestrictedTools
        )
        // Both the form entry toggle and the toolbar config follow canUseForms.
        menuHelper.setFormEntryVisible(project.canUseForms)

        // Only the primary view receives this config, and onConfigChanged later keeps its toolbar
        // part.
        primaryMvpView.applyConfig(
                CompareConfigs.createConfig(
                    isInCompareMode, unitOfMeasure, toolbarDisplayConfig
                )
        )
    }
}
